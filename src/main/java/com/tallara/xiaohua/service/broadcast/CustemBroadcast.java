/*
 * Keeps a WebView in step with the screen: screen-on reloads and resumes it, and screen-off pauses
 * it. Only a weak reference is held, so once the WebView is collected both events do nothing.
 */
package com.tallara.xiaohua.service.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class CustemBroadcast extends BroadcastReceiver {
	private WeakReference<WebView> weakReference;
	public CustemBroadcast(WebView webView) {
		weakReference=new WeakReference<WebView>(webView);
	}
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent) {
			String action = intent.getAction();
			WebView webView = weakReference.get();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				if (webView != null) {
					webView.reload();
					webView.onResume();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (webView != null) {
					webView.onPause();
				}
			}
		}
	}

}
