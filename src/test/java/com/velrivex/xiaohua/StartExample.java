/*
 * Follows the launch chain one activity at a time. Each pass polls Flow.next until the current
 * activity has started something, prints that activity's short name and builds it from the very
 * intent it was started with. The loop stops once the built activity is a MainAct, so the number
 * of steps depends on what Splash and its successors start.
 */
package com.velrivex.xiaohua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.tallara.xiaohua.fragment.FragmentCap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * README's start command (an example, not a test): launches Splash under the manifest's GameApp,
 * follows the started activities to MainAct and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
		while (!(activity instanceof MainAct)) {
			// Copies go into a final local and a one-slot array so the polling lambda can read the
			// current activity and write the intent back.
			final Activity from = activity;
			Intent[] next = new Intent[1];
			Flow.until(() -> (next[0] = Flow.next(from)) != null);
			System.out.println("started: " + next[0].getComponent().getShortClassName());
			activity = Robolectric.buildActivity(
					Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		}
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = activity.findViewById(R.id.customRadioGroupBottom);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each tab's child holds a group whose first child is the RadioButton.
			RadioButton button = (RadioButton) ((ViewGroup) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getChildAt(0);
			names.add(button.getText() + (button.isChecked() ? " (selected)" : ""));
		}
		System.out.println("tabs: " + names);
		System.out.println("joke tab loads: " + shadowOf(FragmentCap.webView).getLastLoadedUrl());
	}
}
