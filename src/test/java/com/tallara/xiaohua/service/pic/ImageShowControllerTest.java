/*
 * Robolectric tests of ImageShowController, which fills a given FrameLayout with a PicGallery of
 * pictures loaded from PIC. The screen also gets a page counter, buttons for wallpaper, saving,
 * sharing and going back, and an ad banner. show() builds that screen on a plain Activity. The
 * tests wait with Flow.until while answers arrive from the replacement servers, and read results
 * through the Wallpapers shadow and WebPictureActivityTest's saved and shared helpers. NATIVE
 * graphics mode gives bitmaps real pixels, so sizes and the QR code can be checked.
 */
package com.tallara.xiaohua.service.pic;

import static com.tallara.xiaohua.activity.WebPictureActivityTest.saved;
import static com.tallara.xiaohua.activity.WebPictureActivityTest.shared;
import static com.tallara.xiaohua.activity.WebPictureActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdData;
import com.tallara.xiaohua.activity.WebPictureActivityTest.Wallpapers;
import com.tallara.xiaohua.model.local.PictureBean;
import com.tallara.xiaohua.volley_extend.ImageDisposeNetManage;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import servers.Servers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Wallpapers.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShowControllerTest {
	private static final String PIC = "http://picture.example/PictuerServer/pic/1/";
	/**
	 * Kept so tests can count the requests each path received.
	 */
	private static Servers servers;

	@BeforeClass
	public static void servers() throws Exception {
		servers = Flow.servers();
	}

	/** A plain screen that fills a view with the controller, as a caller would. */
	private static Activity show(String... names) {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout fill = new FrameLayout(act);
		act.setContentView(fill);
		ArrayList<PictureBean> list = new ArrayList<PictureBean>();
		for (String name : names) {
			PictureBean p = new PictureBean();
			p.setPalBigurl(PIC + name);
			list.add(p);
		}
		// The constructor builds the whole screen into fill, so no reference to the controller is
		// needed.
		new ImageShowController(act, fill, list);
		return act;
	}

	@Test
	public void galleryShowsCountsAndSetsSavesSharesAndClearsItsCache() throws Exception {
		final Activity act = show("p1.png", "p2.png", "p3.png");
		final PicGallery gallery = (PicGallery) act.findViewById(R.id.gallery);
		// Glide puts the fetched picture (90x160, scaled) over the square placeholder
		Flow.until(() -> {
			ImageView page = (ImageView) gallery.getSelectedView();
			return page != null && page.getDrawable().getIntrinsicHeight() > page.getDrawable().getIntrinsicWidth();
		});
		assertEquals("1", text(act, R.id.now_page_text));
		assertEquals("3", text(act, R.id.all_page_text));

		// A new instance sees the pictures the controller cached, so this cache is shared between
		// instances.
		final ImageDisposeNetManage cache = new ImageDisposeNetManage();
		swipeToTheNext(gallery);
		assertEquals("2", text(act, R.id.now_page_text));
		assertEquals(View.VISIBLE, gallery.getSelectedView().getVisibility());
		Flow.until(() -> cache.getBitmap(PIC + "p2.png") != null);

		// Cleared so the wait below can only end on the wallpaper set by this click.
		Wallpapers.system = null;
		act.findViewById(R.id.pic_setting_system_bg_img).performClick();
		Flow.until(() -> Wallpapers.system != null);
		// 160 is the fetched picture's own height, so the wallpaper is the full picture rather
		// than the scaled view.
		assertEquals(160, Wallpapers.system.getHeight());
		act.findViewById(R.id.pic_download_img).performClick();
		assertEquals(160, saved(act.getContentResolver(), "p2.png").getHeight());
		act.findViewById(R.id.share_button_img).performClick();
		Bitmap card = shared(act);
		assertEquals(gallery.getWidth(), card.getWidth());
		// The shared card is as wide as the gallery and taller by one gallery width: for a 480x800
		// gallery, 480x1280.
		assertEquals(gallery.getHeight() + gallery.getWidth(), card.getHeight());
		assertTrue(Flow.qr(card).endsWith("pkgname=com.velrivex.xiaohua"));

		act.findViewById(R.id.pic_go_back_img).performClick();
		assertTrue(act.isFinishing());
		// Going back finishes the screen and evicts both viewed pictures from the shared cache.
		Flow.until(() -> cache.getBitmap(PIC + "p1.png") == null && cache.getBitmap(PIC + "p2.png") == null);
	}

	@Test
	public void aPictureTheServerLacksEndsItsSpinnerAndIsAskedForAFewTimesOnTheAppsQueue() throws Exception {
		// Each Volley queue starts its own NetworkDispatcher threads. An unchanged count after the
		// test shows the retries went through the app's existing queue.
		long dispatchers = dispatchers();
		show("none.png");
		String path = "/PictuerServer/pic/1/none.png";
		// Waits until the server has been asked and the loading spinner has been dismissed.
		Flow.until(() -> servers.hits(path) > 0 && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		Flow.runFor(1000);
		int asked = servers.hits(path);
		Flow.runFor(1000);
		// No more requests arrive during the second run: the retries have stopped.
		assertEquals(asked, servers.hits(path));
		assertEquals(dispatchers, dispatchers());
	}

	private static long dispatchers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** A finger's swipe from right to left that stops before it lifts (no fling). */
	private static void swipeToTheNext(View gallery) {
		long t = SystemClock.uptimeMillis();
		float y = gallery.getHeight() / 2f, w = gallery.getWidth();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		// The finger moves from 90% to 10% of the width. The last MOVE stays still for 300 ms, so
		// the release carries no speed to start a fling.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, w * 0.1f, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, w * 0.1f, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// frames of 16 ms while it settles: its scrolling reposts itself with no delay, so idle() never ends
		for (int i = 0; i < 60; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void bannerShowsTheOneAdAndTracksIt() throws Exception {
		NativeAdData ad = new NativeAdData("标题", "一句介绍", "http://picture.example/PictuerServer/pic/2/p1.png");
		// The queued ad is what the controller's banner receives. showCount and clickCount record
		// the impression and the click.
		NativeAd.queueAdData(Collections.<INativeAdData>singletonList(ad));
		Activity act = show("p1.png");
		final ViewGroup container = (ViewGroup) act.findViewById(R.id.banner_view);
		Flow.until(() -> container.getChildAt(0).getVisibility() == View.VISIBLE);
		assertEquals("标题", text(act, R.id.banner_title_text));
		assertEquals("一句介绍", text(act, R.id.info_title_text));
		assertEquals(1, ad.showCount);
		container.performClick();
		assertEquals(1, ad.clickCount);
		final ImageView icon = (ImageView) act.findViewById(R.id.banner_icon_image);
		// The icon is fetched from the ad's image url and arrives later than the texts.
		Flow.until(() -> icon.getDrawable() instanceof BitmapDrawable);
	}
}
