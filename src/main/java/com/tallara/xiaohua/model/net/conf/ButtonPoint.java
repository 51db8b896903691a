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
     * Holds a JSON string that ConfService parses a second time into LocalConf or Favourable.
     */
    public String getBtnTime() {
        return btnTime;
    }

    public void setBtnTime(String btnTime) {
        this.btnTime = btnTime;
    }
}
