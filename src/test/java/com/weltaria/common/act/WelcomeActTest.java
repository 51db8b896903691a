/*
 * Checks StartAct's timed hand-off through WelcomeAct's constants. A ready start leaves for
 * MainAct just after WELCOME_TIME. When splash callbacks are on and nothing sets readiness, it
 * leaves only after INIT_TIMEOUT. A finished activity starts nothing at all. Each check advances
 * the main looper clock 200 ms short of the limit and then 300 ms more.
 */
package com.weltaria.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrivex.xiaohua.MainAct;
import com.velrivex.xiaohua.StartAct;
import com.weltaria.ad.AdsConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {
	@After
	public void reset() {
		// The flag is static, so it is reset after every test.
		AdsConstant.SplashAdCallback = false;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void readyStartShowsTheWelcomeTimeThenSucceeds() {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		// 200 ms before WELCOME_TIME nothing has started; 300 ms more passes the limit by 100 ms.
		idle(WelcomeAct.WELCOME_TIME - 200);
		assertNull(shadowOf(start).getNextStartedActivity());
		idle(300);
		assertEquals(MainAct.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startThatNeverGetsReadyFailsAfterTheTimeOut() {
		// With splash callbacks on, only the ad layer would set bIsInitReady: nothing does here.
		AdsConstant.SplashAdCallback = true;
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		idle(WelcomeAct.INIT_TIMEOUT - 200);
		assertNull(shadowOf(start).getNextStartedActivity());
		idle(300);
		assertEquals(MainAct.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		StartAct closing = Robolectric.buildActivity(StartAct.class).setup().get();
		// After finish, even 200 ms past the timeout starts no activity.
		closing.finish();
		idle(WelcomeAct.INIT_TIMEOUT + 200);
		assertNull(shadowOf(closing).getNextStartedActivity());
	}
}
