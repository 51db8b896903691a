/*
 * Static helpers for screens: they log statistics events, read one value from the stored online
 * settings JSON, give the screen's size in pixels and open the app store page.
 */
package com.weltaria.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlatra.common.DbtHelper;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.contant.Constants;

public class BaseActivityHelper {
	private static final String TAG = "BaseActivityHelper";

	// 统计事件
	public static void onEvent(String category, String label) {
		// Writes only a debug log line; nothing else is done with the event.
		UserApp.LogD(TAG, "onEvent " + category + " / " + label);
	}

	/**
	 * The value under key in the settings document NetWork.getSetting stored from the config
	 * server, or null when there is none.
	 */
	public static String getOnlineConfigParams(String key) {
		String param = GlobalUtil.getParam(UserApp.curApp(), Constants.getInstance());
		if (TextUtils.isEmpty(param)) {
			return null;
		}
		// The settings text is parsed again on every call, and a key that is missing gives null.
		JSONObject settings = JSON.parseObject(param);
		return settings == null ? null : settings.getString(key);
	}

	public static int getScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	/**
	 * Fills a fresh DisplayMetrics from the activity's default display, so both size getters share
	 * this one path.
	 */
	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	// 去应用市场评分
	public static void showComment(Activity activity) {
		// The activity is not used; DbtHelper opens the store page on its own.
		DbtHelper.gotoMyAppStore();
	}
}
