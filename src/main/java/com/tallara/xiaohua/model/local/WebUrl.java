/*
 * Serializable description of a web page to open: its url and title, an optional right-hand image
 * button with its own click url, a share flag, and an attached Statistics object. Every field is
 * set and read through plain accessors without checks.
 */
package com.tallara.xiaohua.model.local;

import java.io.Serializable;

public class WebUrl implements Serializable {

    private static final long serialVersionUID = 1L;
    private String url;
    private String title;
    private String rightImageButton;
    private String rightButtonClickUrl;
    /**
     * Defaults to false when never set, so sharing stays off unless setShareEnable(true) is
     * called.
     */
    private boolean shareEnable;
    /**
     * Statistics is Serializable too, so a WebUrl holding one can be serialized as a whole.
     */
    private Statistics statistics;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightImageButton() {
        return rightImageButton;
    }

    public void setRightImageButton(String rightImageButton) {
        this.rightImageButton = rightImageButton;
    }

    public String getRightButtonClickUrl() {
        return rightButtonClickUrl;
    }

    public void setRightButtonClickUrl(String rightButtonClickUrl) {
        this.rightButtonClickUrl = rightButtonClickUrl;
    }

    public boolean isShareEnable() {
        return shareEnable;
    }

    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }
}
