/*
 * Reads and writes named string settings by passing each call straight to DbtHelper's parameter
 * store, with a default given by the caller for reads.
 */
package com.tallara.xiaohua.comm.utils;

import com.lorlatra.common.DbtHelper;

/**
 * 应用参数的读写，保存在 DbtHelper 的参数文件中
 */
public class ToolUtils {

    public static String getSharePrefParamValue(String name, String defValue) {
        return DbtHelper.getSharePrefParamValue(name, defValue);
    }

    public static void setSharePrefParamValue(String name, String value) {
        DbtHelper.setSharePrefParamValue(name, value);
    }
}
