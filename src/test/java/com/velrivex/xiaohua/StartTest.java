/*
 * Checks the first-run path from Splash to the main screen. Each activity is built from the intent
 * the previous one started, read through Flow.next, and each must finish once it hands over.
 * StartAct needs its delayed work to run first. The test ends on the joke WebView's first loaded
 * URL, which must carry the common request parameters as a query.
 */
package com.velrivex.xiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.tallara.xiaohua.contant.url.ContantUrl;
import com.tallara.xiaohua.fragment.FragmentCap;
import com.tallara.xiaohua.utils.NetConfParam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@Test
	public void splashLeadsThroughStartToMainScreenLoadingTheJokes() throws Exception {
		SharedPreferences status = RuntimeEnvironment.getApplication().getSharedPreferences("DIALOG_SHOW_STATUS", 0);
		assertTrue(status.getLong("installDate", 0) > 0);
		// A default of 1 makes a missing startupDate fail, since installDate is positive; on the
		// first start both hold the same time.
		assertEquals(status.getLong("installDate", 0), status.getLong("startupDate", 1));

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent toStart = Flow.next(splash);
		assertEquals(StartAct.class.getName(), toStart.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		StartAct start = Robolectric.buildActivity(StartAct.class, toStart).setup().get();
		// Moves the main looper clock on by 1.2 s, so StartAct's delayed hand-off to MainAct runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Intent toMain = Flow.next(start);
		assertEquals(MainAct.class.getName(), toMain.getComponent().getClassName());
		assertTrue(start.isFinishing());

		MainAct main = Robolectric.buildActivity(MainAct.class, toMain).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.captionWebView).getVisibility());
		String loaded = shadowOf(FragmentCap.webView).getLastLoadedUrl();
		// The URL must end with the common parameters, and the "?" shows they form a query string.
		assertTrue(loaded, loaded.endsWith(NetConfParam.getCommonParam()));
		assertTrue(loaded, loaded.contains("?"));
	}
}
