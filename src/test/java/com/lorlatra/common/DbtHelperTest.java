/*
 * Checks DbtHelper under Robolectric against the app package PKG. It covers initialisation before
 * use, version and first-start tracking, shared-preference params, manifest meta-data reading,
 * store-page launching with its fallbacks, device-id hashing, toasts from worker threads and
 * language codes. Each test changes the shadow package manager, secure settings, telephony or
 * default locale, then asserts what the helper returns or starts.
 */
package com.lorlatra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velrivex.xiaohua.Flow;
import com.weltaria.common.utils.AppRuntimeException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DbtHelperTest {
	/**
	 * PKG is the package under test. STORE is the package name that the manifest's default channel
	 * maps to, and it is installed only when a test needs it present.
	 */
	private static final String PKG = "com.velrivex.xiaohua", STORE = "com.oppo.market";
	/**
	 * Robolectric's application for the current test; every helper call below works against its
	 * shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs once, before any test of the class.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	/**
	 * Returns the live meta-data bundle of PKG's installed package info, so values put here change
	 * what DbtHelper reads back without reinstalling.
	 */
	private Bundle metaData() {
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.metaData;
	}

	/**
	 * Registers STORE as installed with no activities, so it passes package checks but has nothing
	 * to launch.
	 */
	private void installStore() {
		PackageInfo store = new PackageInfo();
		store.packageName = STORE;
		shadowOf(app.getPackageManager()).installPackage(store);
	}

	@Test
	public void aCallerInitsFirstThenReadsTheVersionAndKeepsParams() {
		// Clearing the static context sends the next call down the not-initialised path, which
		// must throw AppRuntimeException.
		DbtHelper.appContext = null;
		try {
			DbtHelper.getVersionName();
			fail("no error before initSDK");
		} catch (AppRuntimeException expected) {
		}
		// After initSDK, values come from PKG's manifest: version name 1.0 and version code 1.
		DbtHelper.initSDK(app);
		assertEquals(PKG, DbtHelper.getAppPkgName());
		assertEquals("1.0", DbtHelper.getVersionName());
		assertEquals(1, DbtHelper.getVersionCode());
		// isFirstStartVer stays true until setLastVer records the current version.
		assertTrue(DbtHelper.isFirstStartVer());
		DbtHelper.setLastVer();
		assertFalse(DbtHelper.isFirstStartVer());

		// initSDK also records FIRSTINSTALLDATE, so it reads back as a non-empty string.
		assertTrue(DbtHelper.getSharePrefParamValue("FIRSTINSTALLDATE", "").length() > 0);
		DbtHelper.setSharePrefParamValue("k", "v");
		assertEquals("v", DbtHelper.getSharePrefParamValue("k", "none"));
		// Once the key is removed, the given default is returned again.
		DbtHelper.removeSharePrefParam("k");
		assertEquals("none", DbtHelper.getSharePrefParamValue("k", "none"));
	}

	/**
	 * First the manifest's own values are read, then int and long values are put into the
	 * meta-data and read back as text.
	 */
	@Test
	public void metaDataIsReadAsStringIntOrLongAndTheChannelNamesItsStore() {
		// With the manifest's default channel, getChannelApp resolves to STORE. A key that is
		// absent reads as an empty string.
		assertEquals("oppo", DbtHelper.getAppChannel());
		assertEquals(STORE, DbtHelper.getChannelApp());
		assertEquals("", DbtHelper.getAndroidValue("NONE"));

		metaData().putInt("DBT_KEY", 42);
		metaData().putInt("UMENG_CHANNEL", 42);
		metaData().putLong("BIG", 5000000000L);
		// Int meta-data is turned to text: DBT_KEY 42 comes back zero-padded as "0042", while the
		// channel 42 comes back as plain "42".
		assertEquals("0042", DbtHelper.getAppKey());
		assertEquals("42", DbtHelper.getAppChannel());
		// A long beyond int range, 5000000000, keeps all its digits. A channel with no store
		// mapping gives a null store package.
		assertEquals("5000000000", DbtHelper.getAndroidValue("BIG"));
		assertNull(DbtHelper.getChannelApp());
	}

	@Test
	public void theStorePageIsPinnedToAnInstalledStoreWithFallbacksToItsAppAndAToast() {
		assertFalse(DbtHelper.checkInstallPkg(STORE));
		DbtHelper.gotoMyAppStore();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + PKG, page.getDataString());
		assertNull(page.getPackage());

		// Once STORE is installed, the same page intent is pinned to STORE. openApp still returns
		// false because STORE has no launcher activity.
		installStore();
		assertTrue(DbtHelper.checkInstallPkg(STORE));
		assertFalse(DbtHelper.openApp(STORE));
		DbtHelper.gotoMyAppStore();
		assertEquals(STORE, shadowOf(app).getNextStartedActivity().getPackage());

		// checkActivities(true) makes starting an unresolvable intent throw. So the pinned page
		// fails, launching STORE fails as well, and the helper ends at the error toast.
		shadowOf(app).checkActivities(true);
		DbtHelper.gotoMyAppStore();
		assertEquals("操作出错，无法打开应用市场", ShadowToast.getTextOfLatestToast());

		// Giving STORE a launcher activity lets the second fallback succeed. The helper starts
		// that component with FLAG_ACTIVITY_NEW_TASK, which Android needs when starting from the
		// application context.
		ComponentName main = new ComponentName(STORE, STORE + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		DbtHelper.gotoMyAppStore();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(main, opened.getComponent());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theDeviceIdHashesTheAndroidIdOrTheKnownBadOnesPhoneId() throws Exception {
		// A normal ANDROID_ID is hashed with UUID.nameUUIDFromBytes over its UTF-8 bytes.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes("UTF-8")).toString(), DbtHelper.getDeviceId());
		// This ANDROID_ID value is rejected, so the telephony device id 860001 is hashed instead.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
		assertEquals(UUID.nameUUIDFromBytes("860001".getBytes("UTF-8")).toString(), DbtHelper.getDeviceId());
		// An empty ANDROID_ID yields an empty string, even though the telephony id 860001 is still
		// set.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		assertEquals("", DbtHelper.getDeviceId());
	}

	@Test
	public void aToastAskedForOffTheMainThreadShowsAndLeavesNoLooperRunning() throws Exception {
		// Threads alive before the call are recorded, so that only threads created by the toast
		// path are checked afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Thread worker = new Thread(() -> DbtHelper.showToastInThread(app, "已保存", false));
		worker.start();
		worker.join();
		// The toast can appear after the worker has ended, so the test waits for its text instead
		// of asserting right after join.
		Flow.until(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
		// Any new thread still inside Looper.loop is a looper left running. Its stack trace
		// becomes the failure message.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (!before.contains(t.getKey()))
				assertFalse(Arrays.toString(t.getValue()), Arrays.toString(t.getValue()).contains("android.os.Looper.loop"));
	}

	@Test
	public void theAppLanguageIsSimplifiedTraditionalOrDefault() {
		// The default locale is global to the JVM, so it is saved here and restored in finally to
		// keep later tests unaffected.
		Locale before = Locale.getDefault();
		try {
			// Each case is language, country, expected code: zh with no country gives zh_CN, zh_HK
			// gives zh_TW, and en_US gives an empty string.
			String[][] cases = {{"zh", "", "zh_CN"}, {"zh", "HK", "zh_TW"}, {"en", "US", ""}};
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0], c[1]));
				assertEquals(c[2], DbtHelper.getAppLanguage());
			}
		} finally {
			Locale.setDefault(before);
		}
	}
}
