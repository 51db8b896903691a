/*
 * Robolectric tests of the me tab's web page on MainAct. Each test first calls open(), which waits
 * for the settings to be stored, builds MainAct, and keeps the tab's WebView and its
 * WebViewClient. Link taps are then driven through shouldOverrideUrlLoading, with a shadow
 * hit-test result, and page calls go through Flow.call. Every activity the screen starts is read
 * back with Flow.next, and news() checks that the intent targets NewsActivity and unpacks its
 * WebUrl.
 */
package com.tallara.xiaohua.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallara.xiaohua.activity.NewsActivity;
import com.tallara.xiaohua.activity.SetingActivity;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.model.local.WebUrl;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.MainAct;
import com.velrivex.xiaohua.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FragmentMeTest {
	/**
	 * Set by open() at the start of each test, so no test may read them before calling it.
	 */
	private MainAct main;
	private WebView page;
	private WebViewClient client;

	@BeforeClass
	public static void servers() throws Exception {
		// Flow.servers starts the replacement servers only once, but points the JVM's proxy at
		// them again for each class. It has to run before any app object makes a request.
		Flow.servers();
	}

	@Test
	public void meTabLoadsLifeOpensSettingsLinksAndPagesWithTitleAndButton() throws Exception {
		open();
		// A relative page is resolved against Constants.COPYPATH_ROOT, so the first page the tab
		// loads is COPYPATH_ROOT + "life.html".
		assertEquals(Constants.COPYPATH_ROOT + "life.html", shadowOf(page).getLastLoadedUrl());

		main.findViewById(R.id.setintButton).performClick();
		assertEquals(SetingActivity.class.getName(), Flow.next(main).getComponent().getClassName());

		// A SRC_ANCHOR_TYPE hit-test result marks the load as a tap on a link. With it, an http
		// link is claimed (the method returns true) and opened in NewsActivity instead of the
		// page.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
		assertTrue(client.shouldOverrideUrlLoading(page, "http://h/a.html"));
		assertEquals("http://h/a.html", news(Flow.next(main)).getUrl());

		// The relative url gets COPYPATH_ROOT, while the icon path gets Constants.documentPath:
		// the two fields use two different roots. The click url is passed on unchanged.
		call("openUrlChgNav", "{\"url\":\"game/list.html\",\"navTitle\":\"游戏\",\"icoFilePath\":\"img/more.png\",\"icoClickUrl\":\"http://h/more.html\"}");
		WebUrl opened = news(Flow.next(main));
		assertEquals(Constants.COPYPATH_ROOT + "game/list.html", opened.getUrl());
		assertEquals("游戏", opened.getTitle());
		assertEquals(Constants.documentPath + "img/more.png", opened.getRightImageButton());
		assertEquals("http://h/more.html", opened.getRightButtonClickUrl());
	}

	@Test
	public void tappedLinksGoToTheViewerOrAnInstalledAppAndOthersLoadInPlace() throws Exception {
		open();
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
		// The dbtExternWindow=true query sends the link to an ACTION_VIEW intent with the full
		// url, query included, instead of NewsActivity.
		client.shouldOverrideUrlLoading(page, "http://h/b.html?dbtExternWindow=true");
		Intent viewer = Flow.next(main);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://h/b.html?dbtExternWindow=true", viewer.getDataString());
		// a mail link has no query to read
		assertTrue(client.shouldOverrideUrlLoading(page, "mailto:joke@news.app.example"));
		assertNotNull(Flow.next(main));

		// deep links of the settings' whitelist (tbopen:) or the built-in one (weixin:) open the app
		client.shouldOverrideUrlLoading(page, "tbopen://detail?id=1");
		Intent deep = Flow.next(main);
		assertEquals(Intent.ACTION_VIEW, deep.getAction());
		assertEquals("tbopen://detail?id=1", deep.getDataString());
		// ... unless it is not installed
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(page, "weixin://dl/moments");
		// The toast is posted to the main looper, so the looper must run before the latest toast
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Flow.next(main));
		assertEquals("未安装客户端！", ShadowToast.getTextOfLatestToast());

		// UNKNOWN_TYPE means the load is not a tap. The client then loads the url into the same
		// page, returns true and starts no activity.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		assertTrue(client.shouldOverrideUrlLoading(page, "file:///android_asset/x.html"));
		assertEquals("file:///android_asset/x.html", shadowOf(page).getLastLoadedUrl());
		assertNull(Flow.next(main));
	}

	@Test
	public void pageCallsOpenHttpUrlsAsGivenOrInTheViewerAndRIconPagesWithTitleAndButton() throws Exception {
		open();
		// An absolute http url is passed to NewsActivity as given, with no COPYPATH_ROOT prefix.
		call("openUrlChgNav", "{\"url\":\"http://h/c.html\",\"navTitle\":\"C\"}");
		WebUrl opened = news(Flow.next(main));
		assertEquals("http://h/c.html", opened.getUrl());
		assertEquals("C", opened.getTitle());

		call("openUrlChgNav", "{\"url\":\"http://h/c.html?dbtExternWindow=true\"}");
		assertEquals(Intent.ACTION_VIEW, Flow.next(main).getAction());
		// Only the viewer intent is started for a dbtExternWindow link, not a NewsActivity one as
		// well.
		assertNull(Flow.next(main));

		// openUrlWithRIcon fills the same WebUrl fields as openUrlChgNav, and the icon path again
		// gets Constants.documentPath.
		call("openUrlWithRIcon", "{\"url\":\"http://h/d.html\",\"navTitle\":\"D\",\"icoFilePath\":\"img/fav.png\",\"icoClickUrl\":\"http://h/fav.html\"}");
		opened = news(Flow.next(main));
		assertEquals("http://h/d.html", opened.getUrl());
		assertEquals("D", opened.getTitle());
		assertEquals(Constants.documentPath + "img/fav.png", opened.getRightImageButton());
		assertEquals("http://h/fav.html", opened.getRightButtonClickUrl());

		call("openUrlWithRIcon", "{\"url\":\"http://h/d.html?dbtExternWindow=true\"}");
		assertEquals("http://h/d.html?dbtExternWindow=true", Flow.next(main).getDataString());
	}

	/** MainAct once the settings have arrived, switched to the me tab. */
	private void open() throws Exception {
		// Flow.until runs the main looper for up to 15 seconds until the stored settings are
		// non-empty. MainAct is built only after that point.
		Flow.until(() -> !GlobalUtil.getParam(RuntimeEnvironment.getApplication(), Constants.getInstance()).isEmpty());
		main = Robolectric.buildActivity(MainAct.class).setup().get();
		// mePage taps the tab button and returns the captionWebView inside FragmentMe, or null if
		// no such fragment is attached.
		page = Flow.mePage(main);
		client = shadowOf(page).getWebViewClient();
	}

	private static WebUrl news(Intent intent) {
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		// The page to open travels in the "webUrl" serializable extra.
		return (WebUrl) intent.getSerializableExtra("webUrl");
	}

	private void call(String method, String data) {
		Flow.call(page, method, data);
	}
}
