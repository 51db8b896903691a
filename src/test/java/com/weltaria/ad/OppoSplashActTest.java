/*
 * Checks the splash screen shown when there is no ad. It lays a background over its window and,
 * after a timed wait, starts MainAct and finishes. It never leaves while it is paused, and it
 * swallows the back key. The background is the last child of the decor view, and its intrinsic
 * width tells the portrait variant from the landscape one.
 */
package com.weltaria.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OppoSplashActTest {
	private static ActivityController<OppoSplashAct> open() {
		// Builds the activity with an explicit intent and runs it through setup, so it is resumed
		// when returned.
		return Robolectric.buildActivity(OppoSplashAct.class,
				new Intent(RuntimeEnvironment.getApplication(), OppoSplashAct.class)).setup();
	}

	private static void wait(int ms) {
		// Advances the main looper clock, running any delayed work that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The splash layer the screen puts over its window. */
	private static Drawable background(OppoSplashAct act) {
		ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
		// The splash layer is added last, so it is the decor view's top child.
		return decor.getChildAt(decor.getChildCount() - 1).getBackground();
	}

	@Test
	public void withNoAdOpensTheMainScreen() throws Exception {
		OppoSplashAct act = open().get();
		// Default portrait gives the 180-wide drawable; landscape gives 320.
		assertEquals(180, background(act).getIntrinsicWidth());
		wait(1000);
		assertEquals(MainAct.class.getName(), Flow.next(act).getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void inTheBackgroundWaitsForTheScreenToComeBackAndBackIsSwallowed() throws Exception {
		ActivityController<OppoSplashAct> c = open();
		OppoSplashAct act = c.get();
		// The down event is consumed, and neither key event finishes the activity.
		assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(act.isFinishing());

		c.pause();
		// Three seconds in the paused state start nothing, and resume then starts MainAct at once.
		wait(3000);
		assertNull(Flow.next(act));
		assertFalse(act.isFinishing());
		c.resume();
		assertEquals(MainAct.class.getName(), Flow.next(act).getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTheWideBackground() throws Exception {
		assertEquals(320, background(open().get()).getIntrinsicWidth());
	}
}
