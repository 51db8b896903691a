// Stand-in for the DBT native library, which cannot be had here: the reputation (rating) state is
// kept in the context's SharedPreferences instead; comment set 1.
package com.lorlatra.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DbtJniHelper {
	private static final String PREFS = "DBT_REPUTATION";
	private static final String PLAY_TIMES = "PLAY_TIMES"; // plays since the dialog last showed
	private static final String SHOW_TIMES = "SHOW_TIMES"; // times the dialog has shown
	private static final String RECORDED = "RECORDED"; // the user has rated
	private static final String GOTO_TIME = "GOTO_TIME"; // when the user was sent to rate (ms)
	private static final String REWARDED = "REWARDED"; // the rating reward was given

	private static Context context = null;
	private static int commentSet = 1;

	// Test-only: the native library's comment set is fixed per build; only a test's own call changes it.
	public static void setCommentSet(int set) {
		commentSet = set;
	}

	public static void nativeSetContext(Context ctx) {
		context = ctx;
	}

	public static void nativeInitSDK() {
		DbtHelper.LogD(DbtHelper.DEBUG_TAG, "DbtJniHelper: initSDK");
	}

	public static int nativeGetCommentSet() {
		return commentSet;
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Counts one play. Returns 1 (show the dialog) once playTimes plays have passed since it last
	 * showed, at most showReputationTimes times and never after the user has rated; else 0.
	 */
	public static int nativeShowReputationDialog(int playTimes, int showReputationTimes) {
		SharedPreferences sp = prefs();
		int plays = sp.getInt(PLAY_TIMES, 0) + 1;
		int shows = sp.getInt(SHOW_TIMES, 0);
		if (nativeNeedReputation() && plays >= playTimes && shows < showReputationTimes) {
			sp.edit().putInt(PLAY_TIMES, 0).putInt(SHOW_TIMES, shows + 1).commit();
			return 1;
		}
		sp.edit().putInt(PLAY_TIMES, plays).commit();
		return 0;
	}

	public static boolean nativeNeedReputation() {
		return nativeGetCommentSet() != 0 && !prefs().getBoolean(RECORDED, false);
	}

	// Sends the user to the store page to rate, and notes when.
	public static void nativeGotoReputation() {
		prefs().edit().putLong(GOTO_TIME, System.currentTimeMillis()).commit();
		DbtHelper.gotoMyAppStore();
	}

	public static void nativeRecordUserReputation() {
		prefs().edit().putBoolean(RECORDED, true).commit();
	}

	/**
	 * True once difftime seconds have passed since nativeGotoReputation and no reward was given
	 * yet; the rating and the reward are then recorded, so it is true only once.
	 */
	public static boolean nativeCheckUserGetRepReward(int difftime) {
		SharedPreferences sp = prefs();
		long gotoTime = sp.getLong(GOTO_TIME, 0);
		if (gotoTime == 0 || sp.getBoolean(REWARDED, false))
			return false;
		if (System.currentTimeMillis() - gotoTime < difftime * 1000L)
			return false;
		sp.edit().putBoolean(RECORDED, true).putBoolean(REWARDED, true).commit();
		return true;
	}

	public static boolean nativeIsUserGetRepReward() {
		return prefs().getBoolean(REWARDED, false);
	}
}
