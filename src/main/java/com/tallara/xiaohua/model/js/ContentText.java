/*
 * Carries one piece of text content sent from a page.
 */
package com.tallara.xiaohua.model.js;

/**
 * 页面传来的文字内容
 */
public class ContentText {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
