/*
 * Serializable pair of strings, cap and label, carried as statistics parameters. It can be built
 * empty and filled by setters, or built with both values at once.
 */
package com.tallara.xiaohua.model.local;

import java.io.Serializable;

/**
 * 统计参数
 */
public class Statistics implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cap;
    private String label;

    public Statistics() {
        super();
    }

    public Statistics(String cap, String label) {
        this.cap = cap;
        this.label = label;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
