/*
 * Tells whether the network can be used, by asking GlobalUtil for the given context.
 */
package com.tallara.xiaohua.utils;

import android.content.Context;

import com.tallara.xiaohua.comm.utils.GlobalUtil;

/**
 * 网络状态
 */
public class NetStatus {

    public static boolean isNetworkAvailable(Context context) {
        return GlobalUtil.isNetworkAvailable(context);
    }
}
