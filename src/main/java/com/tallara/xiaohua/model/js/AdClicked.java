/*
 * Holds, as a string, the id of an ad that the page reports as clicked.
 */
package com.tallara.xiaohua.model.js;

/**
 * 页面点击的广告，feedId 为请求广告时返回的序号
 */
public class AdClicked {
	private String feedId;

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
}
