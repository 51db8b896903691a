/*
 * Drives the joke page's share calls through the web view bridge and checks the chooser Intents
 * that the main screen starts. A joke's text becomes a PNG drawn at screen scale that carries a QR
 * code, while link shares become plain-text sends built from the JSON fields. One test checks that
 * a second share is refused with an error callback until the first share is delivered or about a
 * second has passed. Another passes a proxied config whose screenshot path cannot be written and
 * checks that only the failure callback runs. Each test starts from the main screen with its
 * looper idled and reads the web view from FragmentCap's static field.
 */
package com.tallara.xiaohua.comm.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;

import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.fragment.FragmentCap;
import com.tallara.xiaohua.model.local.GlobalConfConstants;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.MainAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The joke page shares a joke as a picture, or a link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Every field has leading and trailing spaces, so the assertions below show which of them each
	 * share method trims.
	 */
	private static final String LINK = "{\"title\":\" T \",\"jumpUrl\":\" http://j.example/1 \",\"author\":\" me \",\"coverUrl\":\" http://c.example/c.png \"}";
	private MainAct main;
	private WebView webView;

	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@Before
	public void jokePageOnTheMainScreen() throws Exception {
		main = Flow.mainScreen();
		// Idling runs the posted main-thread work, so FragmentCap.webView is set before it is
		// read.
		shadowOf(getMainLooper()).idle();
		webView = FragmentCap.webView;
	}

	/**
	 * Under xxhdpi the expected picture is 720 by 1280 times 3, which is 2160 by 3840 pixels.
	 */
	@Test
	@Config(qualifiers = "xxhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void jokeIsSharedAsAPictureDrawnOnSharejokeScaledToTheScreen() throws Exception {
		call("shareText", "{\"content\":\"一个笑话\"}");
		Intent[] chooser = new Intent[1];
		// The chooser arrives asynchronously, so the loop polls Flow.next until an Intent appears.
		// It keeps the Intent in a one-element array because a lambda cannot assign a local
		// variable.
		Flow.until(() -> (chooser[0] = Flow.next(main)) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream Uri is read as a plain file path, so it must point at a file that decodeFile
		// can open.
		Bitmap png = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(720 * 3, png.getWidth());
		assertEquals(1280 * 3, png.getHeight());
		assertTrue(Flow.qr(png).endsWith("pkgname=com.velrivex.xiaohua"));
		// the joke's text and the caption under the QR code are on it
		int[] pixels = new int[png.getWidth() * png.getHeight()];
		png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
		int text = 0, caption = 0;
		// Only exact ARGB matches with the two colours are counted, so anti-aliased edge pixels
		// never add to the totals.
		for (int pixel : pixels) {
			text += pixel == 0xFF4A0A00 ? 1 : 0;
			caption += pixel == 0xFFFFD552 ? 1 : 0;
		}
		assertTrue(text > 0 && caption > 0);
	}

	@Test
	public void linksAreSharedWithTitleAuthorLinkAndCover() throws Exception {
		for (String method : new String[]{"sharePic", "shareVideo", "shareNoise"}) {
			Intent send = share(method, LINK);
			assertEquals(method, "text/plain", send.getType());
			assertEquals(method, "T", send.getStringExtra(Intent.EXTRA_SUBJECT));
			// Only sharePic trims jumpUrl, while shareVideo and shareNoise keep its spaces. The
			// title, author and cover are trimmed by all three methods.
			String link = "sharePic".equals(method) ? "http://j.example/1" : " http://j.example/1 ";
			assertEquals(method, "来自@me\n" + link + "\nhttp://c.example/c.png", send.getStringExtra(Intent.EXTRA_TEXT));
		}
		// The page's last load is still an http URL, so none of the three link shares answered the
		// page through a javascript: callback.
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http"));
	}

	@Test
	public void oneShareAtATimeUntilItEndsOrTheTimerFires() throws Exception {
		long start = System.currentTimeMillis();
		// An empty data string starts no chooser, yet the shareVideo call that follows is refused
		// as well, so the empty call still holds the share lock.
		call("sharePic", "");
		assertNull(Flow.next(main));
		call("shareVideo", LINK);
		assertNull(Flow.next(main));
		String dropped = shadowOf(webView).getLastLoadedUrl();
		assertTrue(dropped, dropped.startsWith("javascript:cb(") && dropped.contains("未知错误"));
		// The test retries shareVideo until a chooser appears. The elapsed-time check below needs
		// at least 1000 ms, so it is the timer that frees the lock, not the empty call.
		Flow.until(() -> {
			call("shareVideo", LINK);
			return Flow.next(main) != null;
		});
		assertTrue(System.currentTimeMillis() - start >= 1000);
		// Two shares in a row both reach a chooser, so a share that was delivered frees the lock
		// at once.
		share("sharePic", LINK);
		share("sharePic", LINK);
	}

	@Test
	public void aSharePictureThatCannotBeSavedIsReportedFailedOnly() throws Exception {
		// The proxy answers getScreenshotPathfile with a path under /dev/null, which cannot be a
		// directory, and passes every other call to the real GlobalConstants.
		GlobalConfConstants unwritable = (GlobalConfConstants) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GlobalConfConstants.class}, (proxy, method, args) -> method.getName().equals("getScreenshotPathfile")
						? "/dev/null/share.png" : method.invoke(GlobalConstants.getInstance(), args));
		List<String> outcomes = new CopyOnWriteArrayList<String>();
		GlobalUtil.getBitmapByView(main, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888), new Success() {
			public void success(String path) {
				outcomes.add(path);
			}

			public void failed() {
				outcomes.add("failed");
			}
		}, unwritable);
		Flow.until(() -> !outcomes.isEmpty());
		// The pause gives a late success call time to arrive, so the list check shows that failed
		// is the only outcome.
		Thread.sleep(200);
		assertEquals(Collections.singletonList("failed"), outcomes);
	}

	/** The page's call; the share sheet's content Intent it led to. */
	private Intent share(String method, String data) {
		call(method, data);
		Intent chooser = Flow.next(main);
		assertEquals(method, Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private void call(String method, String data) {
		Flow.call(webView, method, data);
	}
}
