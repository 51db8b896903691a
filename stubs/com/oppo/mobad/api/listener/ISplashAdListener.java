// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads.
package com.oppo.mobad.api.listener;

public interface ISplashAdListener {
	void onAdShow();

	void onAdFailed(String msg);

	void onAdClick();

	void onAdDismissed();
}
