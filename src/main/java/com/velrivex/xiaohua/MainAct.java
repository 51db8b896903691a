/*
 * Main screen with a bottom tab bar: a CustomRadioGroup whose tabs switch fragments in a
 * FragmentAdapter, resize their labels and update red-dot badges through SmallPointSevice using
 * the last LocalConf. The init steps in onCreate run in this order because later ones use the
 * views, adapter and config set by initialParam. A HiddenBoradcast receiver registered for
 * BOTTOMNAVCONTROL controls the nav bar and decides whether Back steers the web view or uses a
 * press-twice-to-exit toast.
 */
package com.velrivex.xiaohua;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltaria.ad.AdsManager;
import com.weltaria.common.BaseAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.share.DBTShare;
import com.tallara.xiaohua.fragment.FragmentCap;
import com.tallara.xiaohua.model.local.conf.LocalConf;
import com.tallara.xiaohua.service.ConfService;
import com.tallara.xiaohua.service.SmallPointSevice;
import com.tallara.xiaohua.service.broadcast.HiddenBoradcast;
import com.tallara.xiaohua.service.customview.CustomRadioGroup;
import com.tallara.xiaohua.service.dialog.DialogManager;
import com.tallara.xiaohua.service.fragment.FragmentAdapter;
import com.tallara.xiaohua.service.push.PushService;

public class MainAct extends BaseAct {

	private CustomRadioGroup customRadioGroup;
	private FragmentAdapter fragmentAdapter;
	private DialogManager dialogManager;
	private LocalConf localConf;
	private SmallPointSevice smallPointSevice;
	private Toast toast;

	public static final String BOTTOMNAVCONTROL = "com.dobest.bottomnav";

	private HiddenBoradcast hiddenBoradcast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SharedPreferences status = this.getSharedPreferences(
				"NOTICE_STATUS_2017", MODE_PRIVATE);
		// The default is switchopen, so the push service starts unless another value was saved.
		int value = status.getInt("SWITCH_STATUS",
				R.drawable.switchopen);
		if (value == R.drawable.switchopen) {
			Intent intent = new Intent(this, PushService.class);
			this.startService(intent);
		}

		initialParam();
		initNavBottom();
		initDisplay();
		initialEvent();

		DBTShare.getInstance().init(this);

		AdsManager.getInstance().initBannerAndInterstitial(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initialParam.
		unregisterReceiver(hiddenBoradcast);
	}

	@SuppressLint("NewApi")
	private void initialParam() {
		customRadioGroup = (CustomRadioGroup) super.
				findViewById(R.id.customRadioGroupBottom);
		// The last saved config drives both the fragments and the red dots.
		localConf = new ConfService(this).getLastConf();
		fragmentAdapter = new FragmentAdapter(getFragmentManager(),
				(FrameLayout) super.findViewById(R.id.contentFrame),
				localConf);
		dialogManager = new DialogManager(this);
		hiddenBoradcast = new HiddenBoradcast((LinearLayout) findViewById(R.id.navbottom));
		IntentFilter hiddenFilter = new IntentFilter();
		hiddenFilter.addAction(BOTTOMNAVCONTROL);
		this.registerReceiver(hiddenBoradcast, hiddenFilter);
	}

	public void onBackPressed() {
		// While the nav bar is hidden, Back only steps the web view back; if it cannot go back,
		// nothing happens.
		if (HiddenBoradcast.isHidden) {
			if (FragmentCap.webView != null
					&& FragmentCap.webView.canGoBack()) {
				FragmentCap.webView.goBack();
			}
		} else {
			if (toast == null) {
				toast = Toast.makeText(this, "再按一次退出",
						Toast.LENGTH_SHORT);
			}

			// A visible toast means this is the second press within its short duration, so the
			// activity finishes; otherwise the first press shows it.
			if (toast.getView().isShown()) {
				toast.cancel();
				finish();
			} else {
				toast.show();
			}
		}
	}

	private void initNavBottom() {
		int picWidth = 70;
		int picHeight = 70;
		// 先把假按钮删除
		customRadioGroup.removeViewAt(1);
		// Counted after the placeholder is removed, so the loop covers only real tabs.
		int buttonAmount = customRadioGroup.getChildCount();
		LinearLayout linearLayoutTab;
		RelativeLayout relativeLayoutTab;
		RadioButton eachRadioButton;
		for (int i = 0; i < buttonAmount; ++i) {
			linearLayoutTab = (LinearLayout) customRadioGroup
					.getChildAt(i);
			relativeLayoutTab = (RelativeLayout) linearLayoutTab
					.getChildAt(0);
			eachRadioButton = (RadioButton) relativeLayoutTab
					.getChildAt(0);
			Drawable[] dArray = eachRadioButton.getCompoundDrawables();
			// 下标从0开始0左1上2右3下
			// 设置图片大小
			int j = 0;
			// Pre-increment starts at index 1, so the left drawable is not resized, and the loop
			// stops at the first null; with top set and right null, only top gets 70x70 bounds.
			while (++j < dArray.length && dArray[j] != null) {
				dArray[j].setBounds(0, 0, picWidth, picHeight);
			}

			// 设置按钮图片使之生效
			eachRadioButton.setCompoundDrawables(dArray[0], dArray[1],
					dArray[2], dArray[3]);
		}

		// 初始默认在主页
		fragmentAdapter.show(0);
		setButtonTextSize(0);
	}

	/**
	 * An index past the last tab yields a new, detached RadioButton, so setting its text size
	 * changes nothing on screen.
	 */
	private RadioButton getBottomButton(int index) {
		int buttonAmount = customRadioGroup.getChildCount();
		RadioButton rb = null;
		if (index < buttonAmount) {
			LinearLayout linearLayoutTab = (LinearLayout) customRadioGroup
					.getChildAt(index);
			RelativeLayout relativeLayoutTab = (RelativeLayout) linearLayoutTab
					.getChildAt(0);
			rb = (RadioButton) relativeLayoutTab.getChildAt(0);
		} else {
			rb = new RadioButton(this);
		}
		return rb;
	}

	/**
	 * All labels are reset to 12sp first, then the selected one is set to 14sp.
	 */
	private void setButtonTextSize(int selectIndex) {
		int buttonAmount = customRadioGroup.getChildCount();
		for (int i = 0; i < buttonAmount; ++i) {
			getBottomButton(i).setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 12.0f);
		}

		// 选中的加大
		getBottomButton(selectIndex).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 14.0f);
	}

	private void initDisplay() {
		smallPointSevice = new SmallPointSevice(
				this.getSharedPreferences("BUTTON_STATUS", MODE_PRIVATE));
		showPoint();
	}
	
	/**
	 * Red dots are driven by tab children 0 and 1 (the placeholder is already removed), paired as
	 * the click handler pairs them. smallPicPart returns null when a child is missing.
	 */
	private void showPoint() {
		smallPointSevice.autoSetPoint(
				smallPicPart(customRadioGroup, 0), localConf.getTab1());
		smallPointSevice.autoSetPoint(
				smallPicPart(customRadioGroup, 1), localConf.getTab2());
	}

	private void initialEvent() {
		customRadioGroup
				.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private CustomRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new CustomRadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(CustomRadioGroup group, int checkedId) {

			// 根据选择改变红点
			showPoint();

			// 选中的为控件的红点是否显示，没显示返回值为false，否则为true
			boolean result = true;

			// Badges are refreshed by showPoint() before the switch; only the home and find
			// buttons are handled, and other ids do nothing.
			switch (checkedId) {

			case (R.id.homeButton):

				smallPointSevice.clickedStatus(
						findViewById(R.id.homeButton), localConf.getTab1());
				fragmentAdapter.show(0);
				dialogManager.popNormal();
				setButtonTextSize(0);
				BaseActivityHelper.onEvent("tabpage", "shouye");
				break;

			case (R.id.findButton):

				// Only this tab's return value is used, to pick the event label below.
				result = smallPointSevice.clickedStatus(
						findViewById(R.id.findButton), localConf.getTab2());
				fragmentAdapter.show(1);
				dialogManager.popNormal();
				setButtonTextSize(1);
				if (result == true) {
					BaseActivityHelper.onEvent("tabpage", "Highlights");
				} else {
					BaseActivityHelper.onEvent("tabpage", "discover");
				}
				break;
			}
		}
	};

	/**
	 * Walks tab i's LinearLayout to its RelativeLayout and returns that layout's first child, the
	 * same view that holds the tab's RadioButton.
	 */
	private View smallPicPart(CustomRadioGroup group, int i) {
		View result = null;
		LinearLayout linearLayoutTab = (LinearLayout) group.getChildAt(i);
		if (linearLayoutTab != null) {
			RelativeLayout relativeLayoutTab = (RelativeLayout) linearLayoutTab.getChildAt(0);
			if (relativeLayoutTab != null) {
				result = relativeLayoutTab.getChildAt(0);
			}
		}
		return result;
	}

}
