/*
 * Welcome screen that starts the ad SDK and splash ad, then opens MainAct when the parent's init
 * succeeds or fails.
 */
package com.velrivex.xiaohua;

import android.os.Bundle;
import android.view.KeyEvent;

import com.weltaria.ad.AdsConstant;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;

public class StartAct extends WelcomeAct {

	public void onCreate(Bundle savedInstanceState) {
		// The welcome drawable is set as window background before super.onCreate().
		this.getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.welcome));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControls() {
		super.initControls();
		// 初始化广告SDK
		AdsManager.getInstance().initAds(this);
	}

	@Override
	public void initAppTask() {
		// 初始化广告
		AdsManager.getInstance().initSplash(this);
		// Without a splash ad callback, the init flag is set to 1 right away.
		if (!AdsConstant.SplashAdCallback){
			bIsInitReady = 1;
		}
	}

	@Override
	public void initSuccess() {
		UserApp.startActivity(this, MainAct.class,true,null);
	}

	@Override
	public void initFail() {
		if(!this.isFinishing())
			UserApp.startActivity(this, MainAct.class,true,null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

}
