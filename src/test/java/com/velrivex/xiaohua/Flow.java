package com.velrivex.xiaohua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.JsCallNative;
import com.tallara.xiaohua.fragment.FragmentMe;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import servers.Servers;

/** Test support: the servers' replacement behind the JVM's proxy, and waiting on the main looper. */
public final class Flow {
	private static Servers servers;
	private static int port;

	/**
	 * Starts the servers' replacement once and points the JVM's proxy at it (call from @BeforeClass,
	 * before the app is created). Each Robolectric sandbox (another graphics mode) has its own, so the
	 * proxy is pointed again at the one whose requests the class reads.
	 */
	public static synchronized Servers servers() throws Exception {
		if (servers == null) {
			servers = new Servers();
			port = servers.start(0);
		}
		Servers.proxyJvmTo(port);
		return servers;
	}

	/** Runs the main looper (and its clock) until the condition holds (background answers arrive meanwhile). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs the main looper (and its clock) for the given time. */
	public static void runFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		until(() -> System.currentTimeMillis() > end);
	}

	/** Runs job, then the main looper for a second; what threads threw meanwhile and left uncaught. */
	public static List<Throwable> uncaught(Runnable job) throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			job.run();
			runFor(1000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return thrown;
	}

	/** The main screen as the start opens it (StartAct, then its welcome time). */
	public static MainAct mainScreen() {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		return Robolectric.buildActivity(MainAct.class, next(start)).setup().get();
	}

	/** The me tab's page, once the tab is chosen on the main screen. */
	public static WebView mePage(MainAct main) {
		main.findViewById(R.id.findButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getFragmentManager().getFragments())
			if (f instanceof FragmentMe)
				return f.getView().findViewById(R.id.captionWebView);
		return null;
	}

	/** A page's call, as the page makes it: through the bridge that JsCallNative registers, answered to cb. */
	public static void call(WebView page, String method, String data) {
		((JsCallNative) shadowOf(page).getJavascriptInterface("bridge")).callRouterNativeFunc2017(
				new JSONObject().fluentPut("method", method).fluentPut("data", data).toJSONString(), "cb");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the QR code in the picture, or null where none decodes. */
	public static String qr(Bitmap picture) {
		int w = picture.getWidth(), h = picture.getHeight();
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/** The next activity the given one started. */
	public static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
