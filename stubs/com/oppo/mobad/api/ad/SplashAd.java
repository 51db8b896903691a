// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads, so every splash request
// answers onAdFailed on the main thread.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

public class SplashAd {
	private boolean destroyed = false;

	public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed)
					listener.onAdFailed("no ad");
			}
		});
	}

	public void destroyAd() {
		destroyed = true;
	}
}
