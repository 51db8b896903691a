package com.weltaria.app.common;

import android.content.Context;

import com.tallara.xiaohua.contant.Constants;

/**
 * The app's base information: its ids, pages and where the page package is unpacked.
 */
public abstract class AppBaseInfoParent {
	protected AppBaseInfoParent() {
	}

	// file:// 开头的页面包解压目录
	public String getCopypathRoot() {
		return Constants.COPYPATH_ROOT;
	}

	public abstract Context getContext();

	public abstract String getAppId();

	public abstract String getFindUrl();

	public abstract String getMineUrl();

	public abstract String getOldSetting();

	public abstract String getLastUpver();
}
