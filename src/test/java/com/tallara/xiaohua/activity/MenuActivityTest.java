/*
 * Drives MenuActivity the way the app opens it, from the me page's openUrlChgNav call, and checks
 * what its web page's calls and links do. Page calls go through Flow.call on the caption web view
 * with a JSON string, and started intents are read with Flow.next. The tests cover opening a
 * collection in NewsActivity, walking back through history with the back button, the share sheet
 * for pictures, videos and text, and calls that carry empty data.
 */
package com.tallara.xiaohua.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.tallara.xiaohua.contant.url.ContantUrl;
import com.tallara.xiaohua.model.local.WebUrl;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.MainAct;
import com.velrivex.xiaohua.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	/**
	 * Both fields are set by open(), which each test must call first.
	 */
	private MenuActivity menu;
	private WebView page;

	/**
	 * Runs once, before any test of the class.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@Test
	public void loadsTheMenuOpensCollectionsAndBackWalksHistoryThenCloses() throws Exception {
		// The page loaded is ContantUrl.URL_MENU, not the relative menu.html that the me page
		// passed.
		open();
		assertEquals(ContantUrl.URL_MENU, shadowOf(page).getLastLoadedUrl());

		// respCollen opens NewsActivity with the JSON url wrapped in a WebUrl extra.
		call("respCollen", "{\"url\":\"http://h/colle/1.html\"}");
		Intent news = Flow.next(menu);
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://h/colle/1.html", ((WebUrl) news.getSerializableExtra("webUrl")).getUrl());

		shadowOf(page).pushEntryToHistory(ContantUrl.URL_MENU);
		// An anchor hit-test result marks the next load as a tapped link. The client then loads
		// that link itself and reports it as handled.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/m.html"));
		assertEquals("http://h/m.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).pushEntryToHistory("http://h/m.html");
		// With two history entries, the first back press goes back in the page and keeps the
		// screen open. The second finishes the screen with result code 0 and clears the web
		// history.
		menu.findViewById(R.id.backButton).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.backButton).performClick();
		assertTrue(menu.isFinishing());
		assertEquals(0, shadowOf(menu).getResultCode());
		assertTrue(shadowOf(page).wasClearHistoryCalled());
	}

	@Test
	public void shareCallsReachTheShareSheetAndUntappedLinksAreDropped() throws Exception {
		open();
		// The author is trimmed. The share text is "来自@" plus the author, then the jump URL, then
		// the cover URL, one per line.
		call("sharePic", "{\"title\":\"图\",\"jumpUrl\":\"http://h/p.html\",\"author\":\" 小明 \",\"coverUrl\":\"http://h/p.png\"}");
		Intent sent = Flow.next(menu).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("图", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("来自@小明\nhttp://h/p.html\nhttp://h/p.png", sent.getStringExtra(Intent.EXTRA_TEXT));

		call("shareVideo", "{\"title\":\"视频\",\"jumpUrl\":\"http://h/v.html\",\"author\":\"小红\"}");
		sent = Flow.next(menu).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("视频", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("来自@小红\nhttp://h/v.html"));

		// Text sharing reaches the sheet asynchronously, so the test polls for it. The text is
		// sent as a .png stream.
		call("shareText", "{\"content\":\"一个笑话\"}");
		Intent[] sheet = new Intent[1];
		Flow.until(() -> (sheet[0] = Flow.next(menu)) != null);
		sent = sheet[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".png"));

		// No hit-test result was set in this test, so the link counts as untapped: it is reported
		// as handled but is not loaded.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/auto.html"));
		assertFalse("http://h/auto.html".equals(shadowOf(page).getLastLoadedUrl()));
	}

	@Test
	public void callsWithoutDataOpenAndShareNothing() throws Exception {
		open();
		// Empty data must raise nothing uncaught and must start no activity.
		assertEquals(Collections.emptyList(), Flow.uncaught(() -> {
			call("respCollen", "");
			call("shareText", "");
		}));
		assertNull(Flow.next(menu));
	}

	/** The menu screen as the app opens it: the me page's openUrlChgNav('menu.html'). */
	private void open() {
		MainAct main = Flow.mainScreen();
		Flow.call(Flow.mePage(main), "openUrlChgNav", "{\"url\":\"menu.html\",\"navTitle\":\"更多\"}");
		Intent started = Flow.next(main);
		assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
		// The menu is built from the intent that main started. The main looper is then idled so
		// posted start-up work runs before the web view is read.
		menu = Robolectric.buildActivity(MenuActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		page = menu.findViewById(R.id.captionWebView);
	}

	/**
	 * Sends a named page call with its JSON data to the menu's web view.
	 */
	private void call(String method, String data) {
		Flow.call(page, method, data);
	}
}
