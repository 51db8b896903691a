/*
 * Checks the start-up bookkeeping in the DIALOG_SHOW_STATUS preferences. The application start
 * that Robolectric runs before the test must record an install date and copy it to pushOriginDate
 * and to the FIRSTINSTALLDATE parameter. A later doInitAppInMainProcess call keeps the first two,
 * moves startupDate forward and resets GONE only when it is 1.
 */
package com.velrivex.xiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.tallara.xiaohua.comm.utils.ToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
	@Test
	public void firstRunRecordsTheInstallDateLaterRunsKeepIt() throws Exception {
		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		SharedPreferences status = app.getSharedPreferences("DIALOG_SHOW_STATUS", 0);
		long install = status.getLong("installDate", 0);
		assertTrue(install > 0);
		assertEquals(install, status.getLong("pushOriginDate", 0));
		assertEquals(install + "", ToolUtils.getSharePrefParamValue("FIRSTINSTALLDATE", null));

		// Plants an install and startup time of 1000 and GONE 1, so the next init's effect on each
		// value can be told apart from the first start's values.
		status.edit().putLong("installDate", 1000).putLong("startupDate", 1000).putInt("GONE", 1).commit();
		// Makes the second init's startupDate land at least a millisecond after the recorded
		// install time, which the strict greater-than check needs.
		Thread.sleep(5);
		app.doInitAppInMainProcess();
		assertEquals(1000, status.getLong("installDate", 0));
		assertEquals(install, status.getLong("pushOriginDate", 0));
		assertTrue(status.getLong("startupDate", 0) > install);
		assertEquals(0, status.getInt("GONE", -1));

		// With GONE at 2, the same init leaves it alone.
		status.edit().putInt("GONE", 2).commit();
		app.doInitAppInMainProcess();
		assertEquals(2, status.getInt("GONE", -1));
	}
}
