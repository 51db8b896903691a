/*
 * Checks how the joke page fragment on the main screen loads its URL from the stored settings,
 * shows and hides its spinner and its no-network notice, and routes links. Tapped anchors and
 * links marked with dbtopenother open NewsActivity with a WebUrl extra, while other links load in
 * the same web view. Each test builds MainAct only after the settings request has stored its
 * document, with newsTabUrl removed when asked. The page is read from FragmentCap's static
 * webView, which is cleared when a MainAct is destroyed.
 */
package com.tallara.xiaohua.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallara.xiaohua.activity.NewsActivity;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.url.ContantUrl;
import com.tallara.xiaohua.model.local.WebUrl;
import com.tallara.xiaohua.utils.NetConfParam;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.MainAct;
import com.velrivex.xiaohua.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


@RunWith(RobolectricTestRunner.class)
public class FragmentCapTest {
	private static final String HOT = "http://news.app.example/NewsServer/Joke/hot.html";

	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@Test
	public void loadsTheSettingsJokeUrlWithSpinnerCollectsAndOpensTappedLinks() throws Exception {
		MainAct main = main(false);
		WebView page = FragmentCap.webView;
		// The page URL is newsTabUrl from the settings with the common parameters appended.
		assertEquals(HOT + NetConfParam.getCommonParam(), shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.loadingimage).getVisibility());
		// Calling onPageFinished directly stands in for the page finishing, and that hides the
		// loading image.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.loadingimage).getVisibility());

		main.findViewById(R.id.collectBut).performClick();
		// The click posts to the main looper, and idling the looper lets the collect script load.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:enterColle('')", shadowOf(page).getLastLoadedUrl());

		// An anchor-type hit-test result marks the next URL as a tapped link, so the client
		// returns true and opens it in NewsActivity.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/7.html"));
		Intent news = Flow.next(main);
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://h/7.html", ((WebUrl) news.getSerializableExtra("webUrl")).getUrl());

		// the page goes with its screen
		Robolectric.buildActivity(MainAct.class).setup().pause().stop().destroy();
		assertNull(FragmentCap.webView);
	}

	@Test
	public void untappedLinksLoadInPlaceUnlessMarkedToOpenApart() throws Exception {
		MainAct main = main(false);
		WebView page = FragmentCap.webView;
		// Without an anchor hit-test result the link loads in place and no activity starts.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/2.html");
		assertEquals("http://h/2.html", shadowOf(page).getLastLoadedUrl());
		assertNull(Flow.next(main));
		// The dbtopenother parameter opens the link in NewsActivity even though it was not tapped,
		// and the page keeps its previous URL.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/a.html?dbtopenother=1");
		assertEquals("http://h/a.html?dbtopenother=1", ((WebUrl) Flow.next(main).getSerializableExtra("webUrl")).getUrl());
		assertEquals("http://h/2.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void withoutNetworkTheNoticeShowsAndATapRetries() throws Exception {
		// Every network info is marked disconnected before the screen is built, so the notice
		// shows and no URL loads.
		network(NetworkInfo.State.DISCONNECTED);
		MainAct main = main(false);
		View notice = main.findViewById(R.id.unnetnotic);
		assertEquals(View.VISIBLE, notice.getVisibility());
		notice.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A tap while still offline keeps the notice shown and still loads nothing.
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertNull(shadowOf(FragmentCap.webView).getLastLoadedUrl());

		network(NetworkInfo.State.CONNECTED);
		notice.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, notice.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.loadingimage).getVisibility());
		// Once connected, a tap hides the notice, shows the spinner and loads the joke URL with
		// its query parameters.
		assertTrue(shadowOf(FragmentCap.webView).getLastLoadedUrl().startsWith(HOT + "?"));
	}

	@Test
	public void settingsWithoutNewsTabUrlOrNoSettingsGiveTheDefaultJokeUrl() throws Exception {
		main(true);
		assertEquals(ContantUrl.URL_CAP + NetConfParam.getCommonParam(), shadowOf(FragmentCap.webView).getLastLoadedUrl());

		// An empty stored settings string is treated like missing settings and also gives the
		// default URL.
		GlobalUtil.setSharePrefParamValue(RuntimeEnvironment.getApplication(), Constants.getInstance().getOldSetting(), "");
		Robolectric.buildActivity(MainAct.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ContantUrl.URL_CAP + NetConfParam.getCommonParam(), shadowOf(FragmentCap.webView).getLastLoadedUrl());
	}

	/** MainAct once the settings have arrived (without newsTabUrl when asked). */
	private static MainAct main(boolean dropNewsTabUrl) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String name = Constants.getInstance().getOldSetting();
		// Waiting for the stored settings keeps the first-start request from overwriting the edit
		// made below.
		Flow.until(() -> !GlobalUtil.getSharePrefParamValue(app, name, "").isEmpty());
		JSONObject settings = JSON.parseObject(GlobalUtil.getSharePrefParamValue(app, name, ""));
		if (dropNewsTabUrl)
			settings.remove("newsTabUrl");
		GlobalUtil.setSharePrefParamValue(app, name, settings.toJSONString());
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * The state is set on every NetworkInfo the connectivity manager returns, so the app sees it
	 * whichever one it checks.
	 */
	private static void network(NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(state);
	}
}
