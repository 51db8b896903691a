/*
 * Holds how many ads a page asks for, as one integer count.
 */
package com.tallara.xiaohua.model.js;

/**
 * 页面请求的广告条数
 */
public class AdModel {
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
