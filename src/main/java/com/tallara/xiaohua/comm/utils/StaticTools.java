package com.tallara.xiaohua.comm.utils;

import com.google.gson.Gson;

/**
 * 公用的静态工具
 */
public class StaticTools {
    private static final Gson gson = new Gson();

    /**
     * One shared Gson; it keeps no state between calls, so any thread may use it.
     */
    public static Gson getGson() {
        return gson;
    }
}
