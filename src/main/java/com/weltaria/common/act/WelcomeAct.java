package com.weltaria.common.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Welcome screen: runs initControls and initAppTask, then waits for bIsInitReady == 1 and calls
 * initSuccess, shown for at least WELCOME_TIME; past INIT_TIMEOUT it calls initFail instead.
 */
public class WelcomeAct extends Activity {
	// 检查间隔
	public static final long CHECK_INTERVAL = 100L;
	// 欢迎页最短显示时间
	public static final long WELCOME_TIME = 1000L;
	// 初始化超时
	public static final long INIT_TIMEOUT = 5000L;

	// 1 once the start-up work is done; may be set from any thread.
	public volatile int bIsInitReady = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long startTime;

	private final Runnable checkReady = new Runnable() {
		@Override
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - startTime;
			if (elapsed >= WELCOME_TIME && bIsInitReady == 1) {
				initSuccess();
			} else if (elapsed >= INIT_TIMEOUT) {
				initFail();
			} else {
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initControls();
		initAppTask();
		startTime = SystemClock.uptimeMillis();
		handler.postDelayed(checkReady, CHECK_INTERVAL);
	}

	protected void initControls() {
	}

	// 没有初始化任务时直接就绪
	public void initAppTask() {
		bIsInitReady = 1;
	}

	public void initSuccess() {
	}

	public void initFail() {
	}
}
