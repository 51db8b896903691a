/*
 * Application base class that sets DbtHelper's debug flag from IS_PRO_MODE at start-up and runs
 * doInitAppInMainProcess only when GlobalUtil.isMainThread reports true.
 */
package com.weltaria.app;

import com.lorlatra.common.DbtHelper;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.List;

public class DobestApp extends UserApp {
	// 调试模式：打开调试日志
	public static boolean IS_PRO_MODE = false;
	// The app's activities, filled by the subclass in doInitAppInMainProcess.
	public List<Class<?>> registerActList = new ArrayList<Class<?>>();

	@Override
	public void onCreate() {
		super.onCreate();
		// IS_PRO_MODE must already hold its value when onCreate runs for the change to reach
		// DbtHelper.
		DbtHelper.setDebugVersion(IS_PRO_MODE);
		// 只在主进程初始化
		if (GlobalUtil.isMainThread(this)) {
			doInitAppInMainProcess();
		}
	}

	/**
	 * Empty here; a subclass overrides it for its one-time setup.
	 */
	public void doInitAppInMainProcess() {
	}
}
