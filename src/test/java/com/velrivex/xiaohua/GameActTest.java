/*
 * Robolectric tests of GameAct, which takes its page from the "url" extra and listens for
 * ACTION_CLOSE_SYSTEM_DIALOGS. When the reason is the home key, it requests an interstitial from
 * AdsManager, and on back it asks before closing. homeKey counts the interstitial requests one
 * broadcast causes, and adsInited looks for the "initAds" log line of AdsManager.
 */
package com.velrivex.xiaohua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.weltaria.ad.AdsManager;
import com.weltaria.game.GameActHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActTest {
	private static final String URL = "http://game.app.example/play.html";

	private static ActivityController<GameAct> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameAct.class).putExtra("url", URL);
		return Robolectric.buildActivity(GameAct.class, intent).setup();
	}

	private static int homeKey(String reason) {
		AdsManager ads = AdsManager.getInstance();
		int before = ads.interstitialRequests;
		// The broadcast reaches the receiver only through the main looper, so it must be idled
		// before counting.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		shadowOf(Looper.getMainLooper()).idle();
		return ads.interstitialRequests - before;
	}

	@Test
	public void opensWithTheUrlShowsAnInterstitialOnHomeAndClosesOnYes() throws Exception {
		GameAct act = open().get();
		assertEquals(URL, GameActHelper.getGlobeIntent());
		// A normal launch leaves ad setup to the welcome screen, so GameAct does not init the ads
		// here.
		assertFalse(adsInited());

		assertEquals(1, homeKey("homekey"));
		assertEquals("showInterstitial", AdsManager.getInstance().lastInterstitialRequest);

		act.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void aScreenRestoredBeforeAnyWelcomeInitsTheAds() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameAct.class).putExtra("url", URL);
		// Passing a Bundle makes setup act as a restore of saved state. In that case GameAct inits
		// the ads itself.
		Robolectric.buildActivity(GameAct.class, intent).setup(new Bundle());
		assertTrue(adsInited());
	}

	private static boolean adsInited() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsManager"))
			if (item.msg.equals("initAds"))
				return true;
		return false;
	}

	@Test
	public void recentsAskNoInterstitialAndDestroyRemovesTheReceiver() throws Exception {
		ActivityController<GameAct> c = open();
		// A recent-apps reason asks for no interstitial.
		assertEquals(0, homeKey("recentapps"));
		c.pause().stop().destroy();
		// After destroy the home key asks for nothing, so the receiver has been removed.
		assertEquals(0, homeKey("homekey"));
	}
}
