/*
 * Holds one feed ad as a map from keys to values and hands out each value as a string through
 * TypeUtil.
 */
package com.weltaria.ad;

import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;

/**
 * 一条信息流广告的内容（title, sub_title, img_url, icon_url ...）
 */
public class FeedAdsInfo {
	private HashMap<String, Object> content = new HashMap<String, Object>();

	public void setContent(HashMap<String, Object> content) {
		this.content = content;
	}

	public String getContentValue(String key) {
		return TypeUtil.ObjectToString(content.get(key));
	}
}
