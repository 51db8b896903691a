package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorlatra.common.DbtHelper;
import com.weltaria.common.act.WelcomeAct;

/**
 * Base application: keeps the running instance and offers static helpers, most of them handed on
 * to DbtHelper.
 */
public class UserApp extends Application {
	private static final String TAG = "UserApp";
	private static UserApp curApp;

	// A WelcomeAct has been created in this process.
	private boolean welcomeCreated = false;
	// A screen was created with saved state, or shown, before any WelcomeAct, i.e. the process came
	// back straight into a screen.
	private boolean restored = false;

	public static UserApp curApp() {
		return curApp;
	}

	public boolean isRestored() {
		return restored;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		curApp = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if (activity instanceof WelcomeAct) {
					welcomeCreated = true;
				} else if (!welcomeCreated && savedInstanceState != null) {
					// Decided here, inside the screen's super.onCreate, so that its onCreate sees it.
					restored = true;
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// A screen that finishes in onCreate (such as a trampoline launcher) is never shown.
				if (!welcomeCreated && !activity.isFinishing()) {
					restored = true;
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static void LogD(String msg) {
		DbtHelper.LogD(TAG, msg);
	}

	public static void LogD(String tag, String msg) {
		DbtHelper.LogD(tag, msg);
	}

	// 可在任意线程调用，提示在主线程显示
	public static void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DbtHelper.showToastEx(curApp, msg, false);
			}
		});
	}

	public static void showToastEx(Context ctx, String msg, boolean isLongToast) {
		DbtHelper.showToastEx(ctx, msg, isLongToast);
	}

	public static String getAppPkgName(Context ctx) {
		return DbtHelper.getAppPkgName(ctx);
	}

	public static String getAppChannelStatic() {
		return DbtHelper.getAppChannel(curApp);
	}

	public static String getAppLanguage(Context ctx) {
		return DbtHelper.getAppLanguage(ctx);
	}

	public static boolean isDebugVersion() {
		return DbtHelper.isDebugVersion();
	}

	public static void startActivity(Activity act, Class<?> cls, boolean finishCaller, Bundle extras) {
		act.startActivity(buildIntent(act, cls, extras));
		if (finishCaller) {
			act.finish();
		}
	}

	public static void startActivityForResult(Activity act, Class<?> cls, boolean finishCaller, Bundle extras) {
		act.startActivityForResult(buildIntent(act, cls, extras), 0);
		if (finishCaller) {
			act.finish();
		}
	}

	private static Intent buildIntent(Activity act, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(act, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}
