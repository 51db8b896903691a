/*
 * Hosts the Cocos2d-x game screen: on creation it hands the launching intent's url to
 * GameActHelper, listens for system-dialog-close broadcasts to catch the Home key, and sets up ads
 * through AdsManager. Ads are shown on each resume and on Home presses, and stopped in onDestroy,
 * where the receiver registered in onCreate is also unregistered.
 */
package com.velrivex.xiaohua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;
import com.weltaria.game.GameActHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Assumes the launching intent carries extras; the url string is null if the key is
		// absent.
		String url = intent.getExtras().getString("url");
		GameActHelper.setGlobeIntent(url);

		IntentFilter filter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.registerReceiver(mHomeKeyEventReceiver, filter);
		// Full ad initialisation runs here only when the app was restored; otherwise only the
		// banner and interstitial setup below runs.
		if (UserApp.curApp().isRestored()) {
			AdsManager.getInstance().initAds(this);
		}
		AdsManager.getInstance().initBannerAndInterstitial(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdsManager.getInstance().showInterstitialOutside();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		AdsManager.getInstance().stop();
		this.unregisterReceiver(this.mHomeKeyEventReceiver);
		super.onDestroy();
	}

	/* 监听Home键 */
	private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// A Home press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; the
				// recent-apps reason is matched but does nothing.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					AdsManager.getInstance().showInterstitial();

				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				}
			}
		}
	};

	@Override
	public void showExitGame() {
		super.showExitGame();
		new AlertDialog.Builder(this)
				.setTitle(Res.string.quit)
				.setMessage(Res.string.quit_hint)
				.setPositiveButton(Res.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton(Res.string.no, null).show();
	}

	public static void exitGameView() {
		((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserApp.LogD("exit");
				((Activity) Cocos2dxActivity.getContext()).finish();
			}
		});
	}
}
