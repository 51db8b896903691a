// Stand-in for the ad mediation layer, which cannot be had here: no banner or interstitial ad to
// show, app switches off unless a test turns them on (switchesOn). Interstitial requests are counted
// in interstitialRequests for tests.
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;

import android.util.Log;

public class AdsManager extends AdsManagerTemplate {
	private static final String TAG = "AdsManager";
	private static AdsManager instance = null;

	// How many interstitials were asked for, and by which call ("showInterstitial" or
	// "showInterstitialOutside").
	public int interstitialRequests = 0;
	public String lastInterstitialRequest = null;
	public final java.util.Set<AppSwitchType> switchesOn = java.util.EnumSet.noneOf(AppSwitchType.class);

	public static synchronized AdsManager getInstance() {
		if (instance == null)
			instance = new AdsManager();
		return instance;
	}

	public void initAds(Context ctx) {
		Log.d(TAG, "initAds");
	}

	public void initSplash(Activity act) {
		Log.d(TAG, "initSplash, no splash ad");
	}

	public void initBannerAndInterstitial(Activity act) {
		Log.d(TAG, "initBannerAndInterstitial, no banner");
	}

	public void showInterstitial() {
		interstitialRequests++;
		lastInterstitialRequest = "showInterstitial";
		Log.d(TAG, "showInterstitial, no ad");
	}

	public void showInterstitialOutside() {
		interstitialRequests++;
		lastInterstitialRequest = "showInterstitialOutside";
		Log.d(TAG, "showInterstitialOutside, no ad");
	}

	public void stop() {
	}

	public boolean isNoSplash() {
		return false;
	}

	@Override
	public boolean getAppSwitch(AppSwitchType type) {
		return switchesOn.contains(type);
	}
}
