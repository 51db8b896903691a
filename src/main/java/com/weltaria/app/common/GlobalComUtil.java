/*
 * Reads a named setting with a default by passing the call straight to GlobalUtil.
 */
package com.weltaria.app.common;

import android.content.Context;

import com.tallara.xiaohua.comm.utils.GlobalUtil;

public class GlobalComUtil {
	public static String getSharePrefParamValue(Context ctx, String name, String defValue) {
		return GlobalUtil.getSharePrefParamValue(ctx, name, defValue);
	}
}
