/*
 * Holds one button's red-dot time setting as a single string, kept exactly as given.
 */
package com.tallara.xiaohua.model.local.conf;

/**
 * 一个按钮的红点配置，time 为小时区间 "起-止"，如 "0-23"（两端都包含）
 */
public class ElementConf {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
