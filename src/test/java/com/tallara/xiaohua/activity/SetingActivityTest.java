/*
 * Checks SetingActivity's four-row settings list. Row 0 toggles push notices, row 1 opens the
 * feedback dialog, row 2 shares the app and row 3 opens its store page. The push switch state is
 * kept in the NOTICE_STATUS_2017 preferences as a drawable resource id. That same id is what the
 * row shows and what PushService receives as its cmd extra.
 */
package com.tallara.xiaohua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallara.xiaohua.service.push.PushService;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs once, before any test of the class.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	/**
	 * Each call builds a new screen through create, start and resume, so it reads the stored
	 * switch state afresh.
	 */
	private SetingActivity open() {
		return Robolectric.buildActivity(SetingActivity.class, new Intent(app, SetingActivity.class)).setup().get();
	}

	/** The picture the list shows in the push row. */
	private static int switchPicture(ListView list) {
		// Builds row 0 afresh from the adapter and returns the drawable resource id its image was
		// made from.
		ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.image);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fourRowsSwitchPushFeedbackShareAndRate() throws Exception {
		SetingActivity seting = open();
		ListView list = seting.findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		assertEquals(4, rows.getCount());
		int[] names = {R.string.item0_name_SetingActivity, R.string.item1_name_SetingActivity, R.string.item2_name_SetingActivity, R.string.item3_name_SetingActivity};
		for (int i = 0; i < 4; i++)
			assertEquals(seting.getString(names[i]), ((TextView) rows.getView(i, null, list).findViewById(R.id.name)).getText().toString());
		// With nothing stored, the switch starts open.
		assertEquals(R.drawable.switchopen, switchPicture(list));

		// Clicking the push row flips the switch to closed and stores swichclose under
		// SWITCH_STATUS. It also starts PushService with that same id as cmd.
		list.performItemClick(null, 0, 0);
		assertEquals(R.drawable.swichclose, switchPicture(list));
		assertEquals(R.drawable.swichclose, app.getSharedPreferences("NOTICE_STATUS_2017", 0).getInt("SWITCH_STATUS", 0));
		Intent push = shadowOf(seting).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		assertEquals(R.drawable.swichclose, push.getIntExtra("cmd", 0));

		// Row 1 shows the feedback dialog.
		list.performItemClick(null, 1, 1);
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Row 2 shares through a chooser. Its text starts with the shareappdesc string and
		// contains the app package.
		list.performItemClick(null, 2, 2);
		Intent share = Flow.next(seting);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(seting.getString(R.string.shareappdesc)) && text.contains("com.velrivex.xiaohua"));

		// Row 3 opens the market details page for the app package.
		list.performItemClick(null, 3, 3);
		Intent store = Flow.next(seting);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velrivex.xiaohua", store.getDataString());
	}

	@Test
	public void theSwitchStateIsKeptAndFlipsBack() {
		// The closed state is committed before open, so the screen reads it at start.
		app.getSharedPreferences("NOTICE_STATUS_2017", 0).edit().putInt("SWITCH_STATUS", R.drawable.swichclose).commit();
		SetingActivity seting = open();
		ListView list = seting.findViewById(R.id.listView);
		assertEquals(R.drawable.swichclose, switchPicture(list));
		list.performItemClick(null, 0, 0);
		assertEquals(R.drawable.switchopen, switchPicture(list));
		// Flipping back to open sends switchopen to PushService as cmd.
		assertEquals(R.drawable.switchopen, shadowOf(seting).getNextStartedService().getIntExtra("cmd", 0));
	}

	@Test
	public void theAppIsSharedOncePerSecond() throws Exception {
		SetingActivity seting = open();
		ListView list = seting.findViewById(R.id.listView);
		// Two quick clicks start a single share; the second click is dropped.
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 2, 2);
		assertEquals(Intent.ACTION_CHOOSER, Flow.next(seting).getAction());
		assertNull(Flow.next(seting));
		// first is taken after both clicks, so the measured gap is never longer than the real one.
		// The loop keeps clicking until a share starts, and that must be at least 900 ms later.
		long first = System.currentTimeMillis();
		Flow.until(() -> {
			list.performItemClick(null, 2, 2);
			return Flow.next(seting) != null;
		});
		assertTrue(System.currentTimeMillis() - first >= 900);
	}
}
