/*
 * Collects the page addresses the app loads: pages on the news server, the root of the bundled
 * assets, and a menu page placed under the copy path from Constants.
 */
package com.tallara.xiaohua.contant.url;

import com.tallara.xiaohua.contant.Constants;

public class ContantUrl {
    /**
     * 新闻栏目
     */
    public static final String URL_NEWS = "http://news.app.example/NewsServer/news/idpdtnews.html";

    /**
     * 本地资源根地址
     */
    public static String URL_LOCAL_BASE = "file:///android_asset/";
    /**
     * 本地菜单
     */
    public static String URL_MENU = Constants.COPYPATH_ROOT + "menu.html";
    /**
     * 搞笑
     */
    public static String URL_CAP = "http://news.app.example/NewsServer/Joke/joke.html";
}
