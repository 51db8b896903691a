/*
 * Holds four ElementConf entries, hongbao, tab1, tab2 and xiaoshuo, which ConfService fills by
 * parsing the btnTime JSON text. The xiaoshuo entry is read through getXiaoshuob and written
 * through setXiaoshuo.
 */
package com.tallara.xiaohua.model.local.conf;

/**
 * 本地获取到的配置文件的数据封装
 */
public class LocalConf {
    private ElementConf hongbao;
    private ElementConf tab1;
    private ElementConf tab2;
    private ElementConf xiaoshuo;

    public ElementConf getTab1() {
        return tab1;
    }

    public void setTab1(ElementConf tab1) {
        this.tab1 = tab1;
    }

    public ElementConf getTab2() {
        return tab2;
    }

    public void setTab2(ElementConf tab2) {
        this.tab2 = tab2;
    }

    public ElementConf getXiaoshuob() {
        return xiaoshuo;
    }

    public void setXiaoshuo(ElementConf xiaoshuo) {
        this.xiaoshuo = xiaoshuo;
    }

    public ElementConf getHongbao() {
        return hongbao;
    }

    public void setHongbao(ElementConf hongbao) {
        this.hongbao = hongbao;
    }
}
