// Stand-in for the ad mediation layer's constants, which cannot be had here: no splash ad reports
// back, so start-up does not wait for one.
package com.weltaria.ad;

public class AdsConstant {
	public static boolean SplashAdCallback = false;
}
