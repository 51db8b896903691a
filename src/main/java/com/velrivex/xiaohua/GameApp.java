/*
 * Application class that registers the app's activities with its parent, initialises the SDKs, H5
 * content and remote settings, and records install and startup times in the DIALOG_SHOW_STATUS
 * preferences. It also holds a lazily created Volley request queue and an image loader that shares
 * that one queue.
 */
package com.velrivex.xiaohua;

import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorlatra.common.DbtHelper;
import com.weltaria.app.DobestApp;
import com.weltaria.app.common.html.H5Bulider;
import com.weltaria.common.BaseActivityHelper;
import com.tallara.xiaohua.activity.MenuActivity;
import com.tallara.xiaohua.activity.NewsActivity;
import com.tallara.xiaohua.comm.utils.ToolUtils;
import com.tallara.xiaohua.comm.utils.net.GetSetting;
import com.tallara.xiaohua.comm.utils.net.NetWork;
import com.tallara.xiaohua.contant.AppBaseInfo;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.volley_extend.Control_IamgeLoadler;
import com.tallara.xiaohua.volley_extend.ImageDisposeNetManage;

import java.util.Calendar;

public class GameApp extends DobestApp {
	@Override
	public void onCreate() {
		// Assigned before super.onCreate() so the parent already sees the build's DEBUG flag.
		IS_PRO_MODE = BuildConfig.DEBUG;
		super.onCreate();
	}

	@Override
	public void doInitAppInMainProcess() {
		// Activities are added before super.doInitAppInMainProcess() runs, so the list is complete
		// when the parent handles it.
		registerActList.add(StartAct.class);
		registerActList.add(GameAct.class);
		registerActList.add(MainAct.class);
		registerActList.add(NewsActivity.class);
		registerActList.add(MenuActivity.class);
		super.doInitAppInMainProcess();
		DbtHelper.initSDK(this);

		BaseActivityHelper.onEvent("tabpage", "boot");
		// getInstance() returns null until this point.
		gameApp = this;
		H5Bulider.initAndUpdate(this, AppBaseInfo.instance(), getRequestQueue());
		NetWork.getSetting(this, new GetSetting() {
			@Override
			public void failed() {
			}

		}, Constants.getInstance(), GlobalConstants.getInstance());

		SharedPreferences status = this.getSharedPreferences(
				"DIALOG_SHOW_STATUS", MODE_PRIVATE);
		SharedPreferences.Editor editor = status.edit();
		long date = Calendar.getInstance().getTimeInMillis();
		// A stored installDate of 0 marks the first launch, so install and push dates are written
		// just once.
		if (status.getLong("installDate", 0) == 0) {
			editor.putLong("installDate", date);
			editor.putLong("pushOriginDate", date);
			// 保存第一次安装日期
			ToolUtils.setSharePrefParamValue("FIRSTINSTALLDATE", date + "");
		}
		// GONE is reset to 0 on each start unless it holds 2.
		if (status.getInt("GONE", 0) != 2) {
			editor.putInt("GONE", 0);
		}
		editor.putLong("startupDate", date);
		editor.commit();
	}

	private static GameApp gameApp;
	private RequestQueue requestQueue;
	private Control_IamgeLoadler imageLoader;

	public RequestQueue getRequestQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		return requestQueue;
	}

	public Control_IamgeLoadler getImageLoader() {
		// Creates the queue first so the loader is never built with a null one.
		getRequestQueue();
		if (imageLoader == null)
			imageLoader = new Control_IamgeLoadler(requestQueue,
					new ImageDisposeNetManage());
		return imageLoader;

	}

	public synchronized static GameApp getInstance() {
		return gameApp;
	}
}
