/*
 * Single-field holder for a tabfavourable string, read and written through plain accessors.
 */
package com.tallara.xiaohua.model.net.conf;

/**
 * 封装配置文件的属性的数据
 */
public class Tabfavourable {

    private String tabfavourable;

    public String getTabfavourable() {
        return tabfavourable;
    }

    public void setTabfavourable(String tabfavourable) {
        this.tabfavourable = tabfavourable;
    }
}
