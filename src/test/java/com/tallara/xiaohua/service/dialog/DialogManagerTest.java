/*
 * Robolectric tests of DialogManager's rating prompts: the two-step DeapUser dialog raised by
 * popDeapOrNor(key) and the normal FavourDialog raised by popNormal. Their state lives in the
 * "DIALOG_SHOW_STATUS" preferences: install and startup times, a counter per key, last-shown times
 * (NORMALEVA, DEAPEVA) and GONE. Tests prime that state through due(), call the manager, then read
 * dialogs and the preferences back. GONE goes to 1 once a dialog is shown, closed, or put off
 * ("later"); it goes to 2 once feedback or rating is chosen, and at 2 nothing is shown again.
 */
package com.tallara.xiaohua.service.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlatra.common.DbtJniHelper;
import com.tallara.xiaohua.activity.NewsActivity;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.model.net.conf.Favourable;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.MainAct;
import com.velrivex.xiaohua.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
	/**
	 * Both values are in milliseconds. HOUR is int arithmetic, and 3,600,000 fits in an int.
	 */
	private static final long DAY = 24L * 3600 * 1000, HOUR = 3600 * 1000;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the preference file the manager reads and writes, so edits made here change its
	 * decisions directly.
	 */
	private final SharedPreferences status = app.getSharedPreferences("DIALOG_SHOW_STATUS", 0);
	private final long now = System.currentTimeMillis();

	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@After
	public void commentSet() {
		// DbtJniHelper's comment set is process-wide and some tests change it. Resetting it to 1
		// lets the next test start from the default texts.
		DbtJniHelper.setCommentSet(1);
	}

	/** Installed two days ago, started an hour ago: past commenx (1 day) and commeny (1-2 minutes). */
	private SharedPreferences.Editor due() {
		// Returns the editor without committing, so callers can add keys first. Setting GONE to 0
		// re-enables prompts that an earlier step may have ended.
		return status.edit().putLong("installDate", now - 2 * DAY).putLong("startupDate", now - HOUR).putInt("GONE", 0);
	}

	private static DialogManager manager() {
		// The manager only needs a set-up Activity; a plain one is enough.
		return new DialogManager(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static int shown() {
		return ShadowDialog.getShownDialogs().size();
	}

	@Test
	public void afterALinkTheTwoStepDialogLeadsToTheStoreAndEndsThePrompts() throws Exception {
		String link = "http://news.app.example/NewsServer/a.html?dbtopenother=1";
		// the normal dialog has shown today already; the link was opened three times before
		due().putLong("NORMALEVA", now).putInt(link, 3).commit();
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class)).setup();
		WebView page = Flow.mePage(main.get());
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		assertEquals(NewsActivity.class.getName(), Flow.next(main.get()).getComponent().getClassName());
		// Opening the link starts NewsActivity but shows no dialog yet.
		assertEquals(0, shown());

		// The two-step dialog appears only when MainAct comes back to the front after the link's
		// page.
		main.pause().stop().restart().start().resume();
		Dialog deap = ShadowDialog.getLatestDialog();
		assertTrue(deap instanceof DeapUser && deap.isShowing());
		assertEquals("我们的应用好用吗？", text(deap, R.id.descTitle));
		deap.findViewById(R.id.buttonRight).performClick();
		assertEquals("能否给点鼓励？", text(deap, R.id.descTitle));
		assertEquals("去评价", text(deap, R.id.buttonRight));
		deap.findViewById(R.id.buttonRight).performClick();
		assertFalse(deap.isShowing());
		assertEquals("market://details?id=com.velrivex.xiaohua", Flow.next(main.get()).getDataString());
		// Choosing to rate ends the prompts for good (GONE 2) and opens the store page for the
		// app's package.
		assertEquals(2, status.getInt("GONE", 0));
	}

	@Test
	public void theLinkCountsPastTheClicksAfterTheDaysAndMinutesOnceADay() {
		due().putLong("NORMALEVA", now).commit();
		DialogManager dialogs = manager();
		for (int i = 0; i < 3; i++)
			dialogs.popDeapOrNor("k");
		assertEquals(3, status.getInt("k", 0));
		// Each of the next three calls is blocked by one rule in turn: installed less than a day
		// ago, started only 30 seconds ago, then two-step dialog already shown today (DEAPEVA
		// now).
		status.edit().putLong("installDate", now - DAY + HOUR).commit();
		dialogs.popDeapOrNor("k");
		status.edit().putLong("installDate", now - 2 * DAY).putLong("startupDate", now - 30000).commit();
		dialogs.popDeapOrNor("k");
		status.edit().putLong("startupDate", now - HOUR).putLong("DEAPEVA", now).commit();
		dialogs.popDeapOrNor("k");
		assertEquals(0, shown());

		status.edit().putLong("DEAPEVA", now - 2 * DAY).commit();
		dialogs.popDeapOrNor("k");
		assertTrue(ShadowDialog.getLatestDialog() instanceof DeapUser);
		// Showing the dialog sets GONE to 1. The calls right after it show nothing more, so
		// shown() stays at 1.
		assertEquals(1, status.getInt("GONE", 0));
		dialogs.popDeapOrNor("k");
		dialogs.popNormal();
		assertEquals(1, shown());
	}

	@Test
	public void theNormalDialogWaitsItsSecondsAfterStartToTheSecond() {
		DialogManager dialogs = manager();
		// The wait is the settings' aftersecond value in seconds, converted to milliseconds. With
		// 5 seconds, for example, the dialog needs startupDate at least 5000 ms in the past.
		long delay = (long) (Favourable.getInstance(app, GlobalUtil.getParam(app, Constants.getInstance())).getAftersecond() * 1000);
		// A fresh now, since the field was taken when the test object was built and time has
		// passed since.
		long now = System.currentTimeMillis();
		// One second short of the wait: no dialog. One second past it: the FavourDialog shows.
		due().putLong("startupDate", now - delay + 1000).commit();
		dialogs.popNormal();
		assertEquals(0, shown());
		status.edit().putLong("startupDate", now - delay - 1000).commit();
		dialogs.popNormal();
		assertTrue(ShadowDialog.getLatestDialog() instanceof FavourDialog);
	}

	@Test
	public void theNormalDialogAlternatesItsStyleTextsAndItsAnswersEndThePrompts() {
		due().commit();
		manager().popNormal();
		Dialog normal = ShadowDialog.getLatestDialog();
		assertTrue(normal instanceof FavourDialog);
		assertEquals("您的评论对我们而言就是全世界", text(normal, R.id.dialog_desc1));
		assertEquals("满意，给予评价", text(normal, R.id.dialog_but1_1));
		// Closing the dialog only puts it off (GONE 1). Feedback and rating below end it (GONE 2).
		normal.findViewById(R.id.dialog_close1).performClick();
		assertFalse(normal.isShowing());
		assertEquals(1, status.getInt("GONE", 0));

		DbtJniHelper.setCommentSet(2);
		// Comment set 2, with SHOWSTYLE2 at 1, gives the other description and button texts.
		// NORMALEVA two days back makes the dialog due again.
		due().putInt("SHOWSTYLE2", 1).putLong("NORMALEVA", now - 2 * DAY).commit();
		manager().popNormal();
		normal = ShadowDialog.getLatestDialog();
		assertEquals("您的评论就像一缕阳光，给我们带来一线光明", text(normal, R.id.dialog_desc1));
		assertEquals("满意，赐予好评", text(normal, R.id.dialog_but1_1));
		normal.findViewById(R.id.dialog_but1_2).performClick();
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(2, status.getInt("GONE", 0));

		due().putLong("NORMALEVA", now - 2 * DAY).commit();
		manager().popNormal();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but1_1).performClick();
		assertEquals("market://details?id=com.velrivex.xiaohua", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(2, status.getInt("GONE", 0));
	}

	@Test
	public void theTwoStepAnswersLeadToFeedbackEncouragementOrLater() {
		DbtJniHelper.setCommentSet(2);
		due().putInt("k", 9).commit();
		manager().popDeapOrNor("k");
		Dialog deap = ShadowDialog.getLatestDialog();
		deap.findViewById(R.id.buttonRight).performClick();
		assertEquals("赐予好评", text(deap, R.id.buttonRight));
		deap.findViewById(R.id.buttonLeft).performClick();
		assertFalse(deap.isShowing());
		// Leaving from the second step dismisses the dialog and resets it to its first page, with
		// GONE at 1.
		assertEquals("我们的应用好用吗？", text(deap, R.id.descTitle));
		assertEquals("一般", text(deap, R.id.buttonLeft));
		assertEquals(1, status.getInt("GONE", 0));

		due().putLong("DEAPEVA", now - 2 * DAY).commit();
		manager().popDeapOrNor("k");
		deap = ShadowDialog.getLatestDialog();
		deap.findViewById(R.id.buttonLeft).performClick();
		// The left answer on the first page leads to a feedback question instead of the rating
		// request. Its right button opens the feedback alert and ends the prompts.
		assertEquals("介意给我们一些反馈吗？", text(deap, R.id.descTitle));
		assertEquals("下次吧", text(deap, R.id.buttonLeft));
		deap.findViewById(R.id.buttonRight).performClick();
		assertFalse(deap.isShowing());
		assertEquals("意见反馈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(2, status.getInt("GONE", 0));
	}

	@Test
	public void commentSetZeroOrGoneForGoodShowsNothing() {
		DbtJniHelper.setCommentSet(0);
		due().putInt("k", 9).commit();
		DialogManager dialogs = manager();
		dialogs.popDeapOrNor("k");
		dialogs.popNormal();
		// With comment set 0 the manager shows nothing and does not count the call either, so the
		// counter stays at 9.
		assertEquals(9, status.getInt("k", 0));

		DbtJniHelper.setCommentSet(1);
		// GONE 2 blocks both dialogs even though every other condition is met.
		status.edit().putInt("GONE", 2).commit();
		dialogs.popDeapOrNor("k");
		dialogs.popNormal();
		assertEquals(0, shown());
	}
}
