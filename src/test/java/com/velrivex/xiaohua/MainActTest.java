/*
 * Drives MainAct's bottom bar with the settings fetched from the servers that Flow starts. Each
 * test builds the activity through main, which waits for the stored settings, rewrites the two
 * tabs' btnTime hour ranges and then sets the activity up. Calls to clickModal through the joke
 * WebView's "bridge" interface hide or show the bar. The back key then either walks the page
 * history or asks for a second press before finishing. A tab's red dot is the second child of its
 * button's parent.
 */
package com.velrivex.xiaohua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.JsCallNative;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.fragment.FragmentCap;
import com.tallara.xiaohua.service.broadcast.HiddenBoradcast;

import org.junit.After;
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

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	/**
	 * An hour range covering the whole day, so a tab given it is in range whenever the test runs.
	 */
	private static final String ALL = "0-23";

	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@After
	public void showBar() {
		// The flag is static and outlives the activity, so it is cleared after every test to keep
		// one test's bar state out of the next.
		HiddenBoradcast.isHidden = false;
	}

	@Test
	@Config(shadows = OldToast.class)
	public void tabsSwitchPagesLabelsAndDotsAndPagesHideTheBarForBackToWalkTheJokes() throws Exception {
		MainAct main = main(ALL, ALL);
		RadioButton home = main.findViewById(R.id.homeButton), find = main.findViewById(R.id.findButton);
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.customRadioGroupBottom)).getChildCount());
		assertTrue(home.isChecked());
		assertPage(main, true);
		assertLabels(home, find);
		assertEquals(View.VISIBLE, dot(main));

		find.performClick();
		// Runs the work that the click posted to the main looper before the page and dot states
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isChecked());
		assertPage(main, false);
		assertLabels(find, home);
		assertEquals(View.GONE, dot(main));

		home.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertPage(main, true);
		assertLabels(home, find);
		assertEquals("clicked today", View.GONE, dot(main));

		// The static WebView of the joke page, which carries the bridge interface and the page
		// history.
		WebView jokes = FragmentCap.webView;
		// Two history entries give exactly one step back, so a single goBack leaves canGoBack
		// false.
		shadowOf(jokes).pushEntryToHistory("http://h/hot.html");
		shadowOf(jokes).pushEntryToHistory("http://h/1.html");
		// Flag "0" hides the bar, and back then goes back one page instead of prompting to exit.
		clickModal(jokes, "0");
		assertEquals(View.GONE, main.findViewById(R.id.navbottom).getVisibility());
		main.onBackPressed();
		assertEquals(1, shadowOf(jokes).getGoBackInvocations());
		assertFalse(jokes.canGoBack());
		assertFalse(main.isFinishing());

		// Flag "1" brings the bar back, so the first back press only shows the exit toast and the
		// second finishes the activity.
		clickModal(jokes, "1");
		assertEquals(View.VISIBLE, main.findViewById(R.id.navbottom).getVisibility());
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void whileHiddenBackWithoutHistoryStaysAndUnknownFlagsChangeNothing() throws Exception {
		MainAct main = main(ALL, ALL);
		WebView jokes = FragmentCap.webView;
		// Flag "2" changes nothing, neither on a visible bar nor, after "0", on a hidden one.
		clickModal(jokes, "2");
		assertEquals(View.VISIBLE, main.findViewById(R.id.navbottom).getVisibility());
		clickModal(jokes, "0");
		clickModal(jokes, "2");
		assertEquals(View.GONE, main.findViewById(R.id.navbottom).getVisibility());
		// With the bar hidden and no history, back presses neither go back, toast nor finish.
		main.onBackPressed();
		main.onBackPressed();
		assertEquals(0, shadowOf(jokes).getGoBackInvocations());
		assertFalse(main.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void dotsFollowTheRangesFromSettingsOrBundledAndTheDayOfTheClick() throws Exception {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// An hour two ahead of now, wrapped past midnight; at 23:10 this gives 1 and the range
		// "1-1", which excludes the current hour.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		String away = hour + "-" + hour;
		SharedPreferences clicks = RuntimeEnvironment.getApplication().getSharedPreferences("BUTTON_STATUS", 0);
		String key = "but" + R.id.findButton;

		// each tab's dot follows its own range; outside it the click record is dropped
		clicks.edit().putInt(key, day | 0x10000000).commit();
		// Only the me tab is out of range, so only its dot hides and its stored click is removed.
		MainAct main = main(ALL, away);
		assertEquals(View.VISIBLE, dot(main, R.id.homeButton));
		assertEquals(View.GONE, dot(main));
		assertFalse(clicks.contains(key));
		// a click of another day lights it again; the tap on 我的 clears it for today
		clicks.edit().putInt(key, (day % 28 + 1) | 0x10000000).commit();
		main = main(away, ALL);
		assertEquals(View.GONE, dot(main, R.id.homeButton));
		assertEquals(View.VISIBLE, dot(main));
		// Clicking me and going back home records today's click, so the dot stays hidden, even in
		// a freshly built activity.
		main.findViewById(R.id.findButton).performClick();
		main.findViewById(R.id.homeButton).performClick();
		assertEquals(View.GONE, dot(main));
		assertEquals(View.GONE, dot(main(away, ALL)));

		// no settings stored: conf.properties' 0-23
		clicks.edit().remove(key).commit();
		// main stores an empty setting for null, so the range falls back to the bundled one and
		// the dot lights.
		assertEquals(View.VISIBLE, dot(main(null, null)));
	}

	@Test
	public void eachDotSitsOnItsButtonAndTheBarHoldsWholeLabels() throws Exception {
		MainAct main = main(ALL, ALL);
		for (int id : new int[] {R.id.homeButton, R.id.findButton}) {
			RadioButton button = main.findViewById(id);
			// The dot is the button's sibling at index 1 in the same parent.
			View dot = ((ViewGroup) button.getParent()).getChildAt(1);
			// The dot's right edge must match the button's, and the label's laid-out height plus
			// its paddings must fit inside the button, so no line is cut.
			assertEquals(button.getRight(), dot.getRight());
			assertTrue(button.getCompoundPaddingTop() + button.getLayout().getHeight() + button.getCompoundPaddingBottom() <= button.getHeight());
		}
	}

	/** MainAct once the settings have arrived, with these tab1/tab2 hour ranges (none: no settings stored). */
	private static MainAct main(String tab1, String tab2) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String name = Constants.getInstance().getOldSetting();
		// The settings arrive from the server asynchronously, so this polls until the preference
		// is non-empty before parsing it.
		Flow.until(() -> !GlobalUtil.getSharePrefParamValue(app, name, "").isEmpty());
		JSONObject settings = JSON.parseObject(GlobalUtil.getSharePrefParamValue(app, name, ""));
		// btnTime is stored as a JSON string nested inside the settings object; a null range
		// becomes the text "null" here, but that whole object is then discarded.
		settings.put("btnTime", "{\"tab1\":{\"time\":\"" + tab1 + "\"},\"tab2\":{\"time\":\"" + tab2 + "\"}}");
		GlobalUtil.setSharePrefParamValue(app, name, tab1 == null ? "" : settings.toJSONString());
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// Lets the activity's posted start-up work finish before the views are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void clickModal(WebView page, String flag) {
		JSONObject call = new JSONObject();
		call.put("method", "clickModal");
		call.put("data", "{\"clickFlag\":\"" + flag + "\"}");
		((JsCallNative) shadowOf(page).getJavascriptInterface("bridge")).callRouterNativeFunc2017(call.toJSONString(), "cb");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The red dot of the me tab. */
	private static int dot(MainAct main) {
		return dot(main, R.id.findButton);
	}

	/** The red dot of the tab of this button. */
	private static int dot(MainAct main, int button) {
		return ((ViewGroup) main.findViewById(button).getParent()).getChildAt(1).getVisibility();
	}

	/** The joke page (FragmentCap) or the me page (FragmentMe) is the one shown. */
	private static void assertPage(MainAct main, boolean jokes) {
		assertEquals(jokes, FragmentCap.webView.isShown());
		// setintButton belongs to the me page, so it is shown exactly when the joke WebView is
		// not.
		assertEquals(!jokes, main.findViewById(R.id.setintButton).isShown());
	}

	/** 14sp against 12sp. */
	private static void assertLabels(TextView selected, TextView other) {
		// The ratio of the two sizes, 14/12 ≈ 1.167, holds on any screen density.
		assertEquals(14 / 12f, selected.getTextSize() / other.getTextSize(), 0.001);
	}

	/**
	 * Toasts as a device gives them to the manifest's targetSdkVersion 22 (Robolectric's have no
	 * view): a text toast has its view, which is on screen once shown.
	 */
	@Implements(Toast.class)
	public static class OldToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			// Robolectric's own toast has no view, so a TextView with the text is attached to it.
			TextView view = new TextView(context);
			view.setText(text);
			toast.setView(view);
			return toast;
		}

		@Implementation
		protected void show() {
			super.show();
			// Adding the view to the window manager attaches it, so it counts as shown.
			getView().getContext().getSystemService(WindowManager.class).addView(getView(), new WindowManager.LayoutParams());
		}
	}
}
