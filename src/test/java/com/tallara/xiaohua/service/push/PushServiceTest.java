/*
 * Robolectric tests of PushService's schedule. The private findTime, reached by reflection, picks
 * the due PushTime entry from the days since installDate, the local hour and the last push time in
 * PUSH_OK_HISTDORY. startCommand starts a Timer, and a "cmd" extra holding a drawable id switches
 * it on or off. localTimeNow moves the default TimeZone so the local hour is fixed, and @After
 * restores it.
 */
package com.tallara.xiaohua.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tallara.xiaohua.activity.NewsActivity;
import com.tallara.xiaohua.model.local.WebUrl;
import com.tallara.xiaohua.model.local.push.PushTime;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private static final long DAY = 24L * 3600 * 1000;
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preference file the service reads for the install date and the last push.
	 */
	private final SharedPreferences status = app.getSharedPreferences("DIALOG_SHOW_STATUS", 0);

	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The service's Calendar reads the default zone: pick one in which it is now hour:30. */
	private static void localTimeNow(int hour) {
		// This is the current minute of the day in UTC, since the epoch count has no zone.
		long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
		// Example: at 10:00 UTC (600) with hour 19, (1170 - 600) mod 1440 = 570, which gives
		// GMT+09:30. At 23:00 UTC (1380), the result is 1230; since it is over 720 it becomes
		// -210, which gives GMT-03:30.
		long offset = Math.floorMod(hour * 60 + 30 - minuteOfDay, 24 * 60);
		if (offset > 12 * 60)
			offset -= 24 * 60;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	private void installedDaysAgo(long days, long lastPush) {
		// The extra minute puts the install date just past the boundary of the given number of
		// full days.
		status.edit().putLong("installDate", System.currentTimeMillis() - days * DAY - 60000).putLong("PUSH_OK_HISTDORY", lastPush).commit();
	}

	private static PushTime findTime(PushService service) throws Exception {
		Method find = PushService.class.getDeclaredMethod("findTime");
		find.setAccessible(true);
		return (PushTime) find.invoke(service);
	}

	private static Timer timer(PushService service) throws Exception {
		Field timer = PushService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		return (Timer) timer.get(service);
	}

	@Test
	public void onTheFirstEntrysDayAndHourItNotifiesOnceOpeningNewsWithPushStatistics() throws Exception {
		localTimeNow(19);
		installedDaysAgo(4, 0);
		// Day 4 at 19:30 matches the first entry. The notification comes from the Timer, so the
		// test waits on the looper for it.
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class, new Intent(app, PushService.class)).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Flow.until(() -> shadowOf(nm).size() == 1);
		// Switching off cancels the Timer so it does not run on past the test.
		controller.withIntent(new Intent(app, PushService.class).putExtra("cmd", R.drawable.swichclose)).startCommand(0, 2);

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("恭喜您！收到一个超级大红包！", shadowOf(n).getContentTitle());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
		WebUrl webUrl = (WebUrl) open.getSerializableExtra("webUrl");
		assertEquals("https://engine.tuia.cn/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID", webUrl.getUrl());
		// The opened page carries push statistics: cap "push" and label "fuli".
		assertEquals("push", webUrl.getStatistics().getCap());
		assertEquals("fuli", webUrl.getStatistics().getLabel());
	}

	@Test
	public void dueOnlyOnAnEntrysDayAndHourOnceADayAndNeverWithoutAnInstallDate() throws Exception {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		localTimeNow(19);
		installedDaysAgo(3, 0);
		// Day 3 has no entry, so nothing is due.
		assertNull(findTime(service));
		// after the first push the cycle is the last entry's interDay + 1 = 29 days: day 37 is day 8
		installedDaysAgo(37, System.currentTimeMillis() - DAY);
		PushTime due = findTime(service);
		assertEquals(8, due.getInterDay());
		assertEquals("gua", due.getLabel());
		// A second call right away finds nothing, so an entry is due at most once a day.
		assertNull(findTime(service));
		localTimeNow(18);
		installedDaysAgo(4, 0);
		// Day 4 matches the entry's day, but at 18:30 it is not yet that entry's hour.
		assertNull(findTime(service));

		status.edit().remove("installDate").commit();
		try {
			findTime(service);
			fail();
		} catch (InvocationTargetException e) {
			// Reflection wraps the thrown exception, so its message is read from the cause.
			assertEquals("没有设置安装日期", e.getCause().getMessage());
		}
	}

	@Test
	public void oneTimerWhileOnAndSwitchingOffCancelsIt() throws Exception {
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class, new Intent(app, PushService.class)).create().startCommand(0, 1);
		Timer running = timer(controller.get());
		assertNotNull(running);
		controller.withIntent(new Intent(app, PushService.class).putExtra("cmd", R.drawable.switchopen)).startCommand(0, 2);
		// A further "switch on" keeps the running Timer rather than starting a second one.
		assertSame(running, timer(controller.get()));

		controller.withIntent(new Intent(app, PushService.class).putExtra("cmd", R.drawable.swichclose)).startCommand(0, 3);
		assertNull(timer(controller.get()));
		try {
			running.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			// Scheduling on a cancelled Timer throws IllegalStateException, which proves switching
			// off cancelled it and did not merely drop the field.
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}
}
