/*
 * Carries a statistics event from the page as a category and a label, both plain strings.
 */
package com.tallara.xiaohua.model.js;

/**
 * 页面上报的统计事件
 */
public class UmengClickBean {
	private String category;
	private String label;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
