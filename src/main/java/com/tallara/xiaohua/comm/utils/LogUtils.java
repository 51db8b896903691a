/*
 * Sends error messages on to LogCustom, either alone or with a tag given by the caller.
 */
package com.tallara.xiaohua.comm.utils;

import com.tallara.xiaohua.utils.LogCustom;

/**
 * 日志，交给 LogCustom 输出
 */
public class LogUtils {

    public static void e(String msg) {
        LogCustom.e(msg);
    }

    public static void e(String tag, String msg) {
        LogCustom.e(tag, msg);
    }
}
