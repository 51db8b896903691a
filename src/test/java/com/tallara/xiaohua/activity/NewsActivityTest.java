/*
 * Runs NewsActivity under Robolectric with a WebUrl extra and checks what it shows and starts.
 * open builds the screen from a WebUrl and idles the main looper. The helpers read the caption web
 * view's last loaded URL, a view's visibility, and the title bar after a fired onReceivedTitle.
 * The tests cover title and right-button set-up, back-key history, statistics events, the
 * no-network notice, screen on and off broadcasts, link handling with a deep-link whitelist, and
 * page calls that open the picture viewer or broadcast to the bottom bar.
 */
package com.tallara.xiaohua.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatra.common.DbtHelper;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.model.local.Statistics;
import com.tallara.xiaohua.model.local.WebUrl;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	/**
	 * PAGE is opened by every test. MORE is the right-button target and also serves as an in-place
	 * link.
	 */
	private static final String PAGE = "http://news.app.example/NewsServer/Joke/joke.html";
	private static final String MORE = "http://news.app.example/NewsServer/Joke/more.html";

	/**
	 * Runs once, before any test of the class.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebUrl page() {
		WebUrl webUrl = new WebUrl();
		webUrl.setUrl(PAGE);
		return webUrl;
	}

	/**
	 * setup runs create, start and resume. Idling afterwards runs the work those steps posted, so
	 * the first load is visible to the assertions.
	 */
	private static ActivityController<NewsActivity> open(WebUrl webUrl) {
		Intent intent = new Intent(app(), NewsActivity.class).putExtra("webUrl", webUrl);
		ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class, intent).setup();
		idle();
		return c;
	}

	private static WebView web(NewsActivity act) {
		return (WebView) act.findViewById(R.id.captionWebView);
	}

	private static String loaded(NewsActivity act) {
		return shadowOf(web(act)).getLastLoadedUrl();
	}

	private static int visibility(NewsActivity act, int id) {
		return act.findViewById(id).getVisibility();
	}

	/**
	 * Fires the chrome client's onReceivedTitle with pageTitle and returns what the title bar
	 * shows afterwards. This lets a title given in the WebUrl be told apart from the page's own.
	 */
	private static String title(NewsActivity act, String pageTitle) {
		shadowOf(web(act)).getWebChromeClient().onReceivedTitle(web(act), pageTitle);
		idle();
		return ((TextView) act.findViewById(R.id.webtitle)).getText().toString();
	}

	/**
	 * Page calls answer through a javascript: URL loaded into the web view, so the last loaded URL
	 * is returned as the call's result.
	 */
	private static String call(NewsActivity act, String method, String data) {
		Flow.call(web(act), method, data);
		return loaded(act);
	}

	/** As the me page's openUrlWithRIcon opens it: title, right button (a file of the page package) and its link. */
	@Test
	public void showsTheGivenPageWithTitleAndRightButtonAndWalksBackThenCloses() throws Exception {
		// The right-button icon is a file under Constants.documentPath. It is copied from a
		// drawable so that it decodes to a real image.
		File icon = new File(Constants.documentPath + "img/more.png");
		icon.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/drawable-nodpi/more_sel.png").toPath(), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
		WebUrl webUrl = page();
		webUrl.setTitle("我的收藏");
		webUrl.setRightImageButton(icon.getPath());
		webUrl.setRightButtonClickUrl(MORE);
		NewsActivity act = open(webUrl).get();

		assertEquals(PAGE, loaded(act));
		// The loading image shows from the first load until onPageFinished.
		assertEquals(View.VISIBLE, visibility(act, R.id.loadingimage));
		// A title given in the WebUrl wins over the page's own title.
		assertEquals("我的收藏", title(act, "页面标题"));
		shadowOf(web(act)).getWebViewClient().onPageFinished(web(act), PAGE);
		assertEquals(View.GONE, visibility(act, R.id.loadingimage));

		ImageView right = (ImageView) act.findViewById(R.id.rightImageButton);
		// The icon file is decoded at its own size, 32 pixels wide.
		assertEquals(32, right.getDrawable().getIntrinsicWidth());
		right.performClick();
		assertEquals(MORE, loaded(act));

		// the engine's history: the page, then the link followed
		shadowOf(web(act)).pushEntryToHistory(PAGE);
		shadowOf(web(act)).pushEntryToHistory(MORE);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back with history goes back once and keeps the screen open; back at the first entry
		// finishes the screen.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web(act)).getGoBackInvocations());
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(act.isFinishing());
	}

	/** A right button given as a web address is fetched (off the main thread) and shown. */
	@Test
	public void aRightButtonFromTheWebShows() throws Exception {
		WebUrl webUrl = page();
		webUrl.setRightImageButton("http://picture.example/PictuerServer/pic/1/p1.png");
		ImageView right = (ImageView) open(webUrl).get().findViewById(R.id.rightImageButton);
		Flow.until(() -> right.getDrawable() != null);
		assertEquals(160, right.getDrawable().getIntrinsicHeight());
	}

	/** As the push notification opens it: no title, so the page's own shows; its statistics event is sent. */
	@Test
	public void withoutATitleShowsThePageTitleAndSendsTheStatisticsEvent() throws Exception {
		// Debug mode makes the statistics call appear in the log as "onEvent push / morning". It
		// is switched off again right after opening.
		DbtHelper.setDebugVersion(true);
		WebUrl webUrl = page();
		webUrl.setStatistics(new Statistics("push", "morning"));
		NewsActivity act = open(webUrl).get();
		DbtHelper.setDebugVersion(false);
		boolean event = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			event |= item.msg.equals("onEvent push / morning");
		assertTrue(event);
		// With no title in the WebUrl, the page's own title is shown.
		assertEquals("页面标题", title(act, "页面标题"));

		// The close button finishes the screen whatever the page history holds.
		act.findViewById(R.id.closeButton).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void withoutNetworkShowsTheNoticeAndATapRetries() throws Exception {
		// Every NetworkInfo is marked disconnected, so the screen shows the notice and loads
		// nothing.
		NetworkInfo[] all = app().getSystemService(ConnectivityManager.class).getAllNetworkInfo();
		for (NetworkInfo info : all)
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		NewsActivity act = open(page()).get();
		assertEquals(View.VISIBLE, visibility(act, R.id.unnetnotic));
		assertNull(loaded(act));

		for (NetworkInfo info : all)
			shadowOf(info).setConnectionStatus(NetworkInfo.State.CONNECTED);
		// Tapping the notice after reconnecting retries the load: the notice hides and PAGE loads.
		act.findViewById(R.id.unnetnotic).performClick();
		idle();
		assertEquals(View.GONE, visibility(act, R.id.unnetnotic));
		assertEquals(PAGE, loaded(act));
	}

	@Test
	public void screenOffPausesAndScreenOnReloadsUntilDestroyed() throws Exception {
		ActivityController<NewsActivity> c = open(page());
		WebView webView = web(c.get());
		// Screen off pauses the web view without resuming it. Screen on reloads the page once and
		// resumes it.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
		assertFalse(shadowOf(webView).wasOnResumeCalled());
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		assertTrue(shadowOf(webView).wasOnResumeCalled());

		// After destroy, the screen-on broadcast no longer reaches the screen, so the reload count
		// stays at 1.
		c.pause().stop().destroy();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void linksOpenInPlaceOrInTheWhitelistedAppAndOthersAreDropped() throws Exception {
		// The whitelist arrives with the global params fetched from the server, so the test waits
		// for it before opening.
		Flow.until(() -> GlobalUtil.getParam(app(), Constants.getInstance()).contains("deepLinkWhiteList"));
		NewsActivity act = open(page()).get();
		WebViewClient client = shadowOf(web(act)).getWebViewClient();
		client.onPageFinished(web(act), PAGE);

		// A whitelisted scheme is handled by starting an ACTION_VIEW intent with the URL as its
		// data.
		assertTrue(client.shouldOverrideUrlLoading(web(act), "tbopen://item?id=7"));
		Intent deep = Flow.next(act);
		assertEquals(Intent.ACTION_VIEW, deep.getAction());
		assertEquals("tbopen://item?id=7", deep.getDataString());
		// A scheme that is not on the whitelist is also reported as handled, but nothing starts
		// and the current page stays.
		assertTrue(client.shouldOverrideUrlLoading(web(act), "mailto:joke@news.app.example"));
		assertNull(Flow.next(act));
		assertEquals(PAGE, loaded(act));

		// A plain http link loads in place and shows the loading image again.
		client.shouldOverrideUrlLoading(web(act), MORE);
		assertEquals(MORE, loaded(act));
		assertEquals(View.VISIBLE, visibility(act, R.id.loadingimage));
	}

	@Test
	public void pageCallsOpenThePictureViewerAndHideTheBottomBar() throws Exception {
		NewsActivity act = open(page()).get();
		// PICCLICK_SHOW passes plasid to the picture viewer as the pickey extra.
		call(act, "PICCLICK_SHOW", "{\"plasid\":\"2\"}");
		Intent pictures = Flow.next(act);
		assertEquals(WebPictureActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("2", pictures.getStringExtra("pickey"));

		// clickModal broadcasts com.dobest.bottomnav with clickFlag carried in the MAP extra.
		call(act, "clickModal", "{\"clickFlag\":\"0\"}");
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		assertEquals("com.dobest.bottomnav", sent.get(sent.size() - 1).getAction());
		assertEquals("0", sent.get(sent.size() - 1).getStringExtra("MAP"));

		// a call this screen does not serve gets the error result and opens nothing
		String answer = call(act, "respCollen", "{\"url\":\"" + PAGE + "\"}");
		assertTrue(answer, answer.startsWith("javascript:cb('") && answer.contains("-1"));
		assertNull(Flow.next(act));
	}
}
