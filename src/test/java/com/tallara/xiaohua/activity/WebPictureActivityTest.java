/*
 * Runs WebPictureActivity for a picture key and checks paging, wallpaper, gallery saving, sharing,
 * the ad banner and the empty-key case. open starts the screen with a pickey extra, waits for
 * either the adapter or finishing, and checks that the server saw the key as plasid. Shown
 * pictures are compared with the server's files, decoded the same way. Saved or shared pictures
 * are found in MediaStore or in the share intent's stream and decoded. WallpaperManager is
 * shadowed so that setBitmap records the bitmap it receives.
 */
package com.tallara.xiaohua.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdData;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;

import servers.Servers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPictureActivityTest.Wallpapers.class)
public class WebPictureActivityTest {
	/** Stands in for Robolectric's ShadowWallpaperManager, which names a class SDK 35 lacks. */
	@Implements(WallpaperManager.class)
	public static class Wallpapers {
		/**
		 * The last bitmap passed to setBitmap. It is static, so its value carries across tests.
		 */
		public static Bitmap system;

		/**
		 * Only this setBitmap overload is replaced. It records the bitmap and returns 1 as the
		 * wallpaper id.
		 */
		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect hint, boolean backup, int which) {
			system = bitmap;
			return 1;
		}
	}

	/** Waits for the gallery entry titled so to be saved, and decodes it. */
	public static Bitmap saved(final ContentResolver cr, final String title) throws Exception {
		// A one-slot array lets the lambda hand the found Uri out to the enclosing method.
		final Uri[] uri = new Uri[1];
		Flow.until(() -> {
			// IS_PENDING=0 matches only entries whose writing has finished, so a half-written file
			// is never decoded.
			Cursor c = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] {Media._ID},
					Media.TITLE + "=? AND " + Media.IS_PENDING + "=0", new String[] {title}, null);
			if (c.moveToFirst())
				uri[0] = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, c.getString(0));
			c.close();
			return uri[0] != null;
		});
		InputStream in = cr.openInputStream(uri[0]);
		Bitmap saved = BitmapFactory.decodeStream(in);
		in.close();
		return saved;
	}

	/** Waits for the share sheet that act starts, and decodes the picture handed to it. */
	public static Bitmap shared(final Activity act) throws Exception {
		// The intent is peeked first so that polling does not consume it. The chooser's wrapped
		// intent then gives the stream Uri, whose path is decoded as a file.
		Flow.until(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/**
	 * Set once in servers(); it records request params per path.
	 */
	private static Servers servers;

	@BeforeClass
	public static void servers() throws Exception {
		servers = Flow.servers();
	}

	/** Opened as NewsActivity.showPicture opens it. */
	private static WebPictureActivity open(String pickey) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPictureActivity.class).putExtra("pickey", pickey);
		final WebPictureActivity act = Robolectric.buildActivity(WebPictureActivity.class, intent).setup().get();
		// Either outcome ends the wait: the adapter is set when there are pictures, and the screen
		// finishes when the key has none.
		Flow.until(() -> act.adapter != null || act.isFinishing());
		// The key reaches the server as plasid on the waterfall request.
		assertEquals(pickey, servers.lastParams("/PictuerServer/picwaterfall/plasid.do").get("plasid"));
		return act;
	}

	/** The picture file the server holds, decoded as the adapter decodes it. */
	private static Bitmap served(String name) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Uses the same config as the adapter, so Bitmap.sameAs can match pixel for pixel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile("stubs/servers/data/pictures/1/" + name, opt);
	}

	public static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void picturesOfTheKeyArePagedAndSetAsWallpaperSavedAndShared() throws Exception {
		final WebPictureActivity act = open("1");
		// Pictures load asynchronously. Once loaded, page 1 of 3 shows p1.
		Flow.until(() -> act.adapter.getCurrentView(0) != null);
		assertTrue(act.adapter.getCurrentView(0).sameAs(served("p1.png")));
		assertFalse(act.dialog.isShowing());
		assertEquals("1", text(act, R.id.now_page_text));
		assertEquals("3", text(act, R.id.all_page_text));

		// Page labels are one-based, so item 2 shows as 3.
		act.viewPager.setCurrentItem(2);
		assertEquals("3", text(act, R.id.now_page_text));
		Flow.until(() -> act.adapter.getCurrentView(2) != null);
		Bitmap shown = act.adapter.getCurrentView(2);
		assertTrue(shown.sameAs(served("p3.png")));

		// The very bitmap on show is handed to the wallpaper manager, not a copy.
		act.findViewById(R.id.pic_setting_system_bg_img).performClick();
		assertSame(shown, Wallpapers.system);
		act.findViewById(R.id.pic_download_img).performClick();
		// Download saves p3.png to the gallery at its height of 160.
		assertEquals(160, saved(act.getContentResolver(), "p3.png").getHeight());
		act.findViewById(R.id.share_button_img).performClick();
		Bitmap card = shared(act);
		// The shared card is 90 wide and 340 taller than the 160-high picture.
		assertEquals(90, card.getWidth());
		assertEquals(160 + 340, card.getHeight());
		// With no ad queued, the banner stays gone.
		assertEquals(View.GONE, ((ViewGroup) act.findViewById(R.id.banner_view)).getChildAt(0).getVisibility());

		act.findViewById(R.id.pic_go_back_img).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void bannerShowsAQueuedAdTracksItAndCloses() throws Exception {
		NativeAdData ad = new NativeAdData("标题", "一句介绍", "http://picture.example/PictuerServer/pic/2/p2.png");
		// The ad is queued before open so that the banner's ad load receives it.
		NativeAd.queueAdData(Collections.<INativeAdData>singletonList(ad));
		WebPictureActivity act = open("2");
		final View banner = ((ViewGroup) act.findViewById(R.id.banner_view)).getChildAt(0);
		Flow.until(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("一句介绍", text(act, R.id.banner_title_text));
		assertEquals("广告", text(act, R.id.info_title_text));
		// Showing the banner counts one impression, a click on it counts one click, and the close
		// control hides it.
		assertEquals(1, ad.showCount);
		banner.performClick();
		assertEquals(1, ad.clickCount);
		act.findViewById(R.id.close_bannar).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void anEmptyCategoryShowsTheHintAndCloses() throws Exception {
		// Key 7 has no pictures, so the screen finishes and shows the load-failed hint in a custom
		// toast view.
		WebPictureActivity act = open("7");
		assertTrue(act.isFinishing());
		TextView hint = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasinfo);
		assertEquals("图片加载失败.....", hint.getText().toString());
	}
}
