package com.tallara.xiaohua.model.net.conf;

/**
 * 配置文件的属性类
 *
 */
public class ButtonPoint {

    /**
     * 首页右上角的小圆点闪显示配置
     */
    private String btnTime;

    /**
     * 好评参数
     */
    private String commenttime;

    /**
     * Holds a JSON string that ConfService parses a second time into LocalConf.
     */
    public String getBtnTime() {
        return btnTime;
    }

    /**
     * Holds a JSON string that ConfService parses a second time into Favourable.
     */
    public String getCommenttime() {
        return commenttime;
    }

    public void setBtnTime(String btnTime) {
        this.btnTime = btnTime;
    }
}
