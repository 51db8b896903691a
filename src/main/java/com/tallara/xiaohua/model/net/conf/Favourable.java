/*
 * Review-prompt settings built from JSON: a launch count, days since install, an interval value
 * and a style. getInstance parses the outer JSON into a wrapper, takes its nested commenttime
 * string and parses that into Favourable. When there is no such string, it asks ConfService
 * instead.
 */
package com.tallara.xiaohua.model.net.conf;

import android.content.Context;

import com.tallara.xiaohua.comm.utils.StaticTools;
import com.tallara.xiaohua.service.ConfService;

/**
 * 好评参数实体类
 *
 */
public class Favourable {
    /**
     * 打开应用的次数
     */
    private int commenlanchcount;
    /**
     * 距离安装应用之后的时间间隔（天）
     */
    private int commenx;
    /**
     * 打开应用时间间隔
     */
    private float commeny;
    /**
     * 配置的样式
     */
    private String style;

    /**
     * 根据服务器下发的数据转换成对象，无数据时读取本地配置
     */
    public static Favourable getInstance(Context context, String jsonStr) {
        // A null parse result, or one without commenttime, falls back to the configuration that
        // ConfService reads.
        Tab element = StaticTools.getGson().fromJson(jsonStr, Tab.class);
        if (element == null || element.getTabfavourable() == null) {
            return new ConfService(context).getFavourable();
        } else {
            // The commenttime value is itself JSON text, so it is parsed a second time, with keys
            // matching the field names commenlanchcount, commenx, commeny and style.
            return StaticTools.getGson().fromJson(
                    element.getTabfavourable(),
                    Favourable.class);
        }
    }

    /**
     * 获取距离应用安装后的时间间隔
     *
     * @return 天数
     */
    public int getAfterdaydis() {
        return commenx;
    }

    public void setAfterdaydis(int afterdaydis) {
        this.commenx = afterdaydis;
    }

    public float getAftersecond() {
        // Scales commeny by 60; for example, a commeny of 1.5 returns 90.0.
        return commeny * 60;
    }

    public int getClickcount() {
        return commenlanchcount;
    }

    public void setClickcount(int clickcount) {
        this.commenlanchcount = clickcount;
    }

    public long getDayByMillis() {
        // The 24L literal makes the whole product long. For example, 30 days gives 2,592,000,000
        // ms, which would overflow an int.
        return commenx * 24L * 60 * 60 * 1000;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return "afterdaydis:" + commenx + " aftersecond:" + commeny
                + " clickcount:" + commenlanchcount;
    }

    /**
     * 包装类
     */
    private class Tab {
        private String commenttime;

        public String getTabfavourable() {
            return commenttime;
        }

        public void setTabfavourable(String tabfavourable) {
            this.commenttime = tabfavourable;
        }
    }
}
