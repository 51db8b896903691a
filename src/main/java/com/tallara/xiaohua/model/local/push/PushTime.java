package com.tallara.xiaohua.model.local.push;

/**
 * 首页图片推送实体类
 *
 */
public class PushTime {
    private int interDay;// 时间间隔天数

    private int hours;// 起始小时

    private String label; // 标签
    private String desc; // 描述
    private String url;// 链接地址

    /**
     * days sets the interval in days and hour sets the start hour. label, desc and url stay null
     * until their setters run.
     */
    public PushTime(int days, int hour) {
        interDay = days;
        hours = hour;
    }

    public int getInterDay() {
        return interDay;
    }

    public int getHours() {
        return hours;
    }

    public String getDesc() {
        return desc;
    }

    public void setContent(String desc, String url) {
        this.desc = desc;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
