/*
 * Bean holding a string (str) together with its encVer value.
 */
package com.tallara.xiaohua.model.js;

public class EncoEntity {
	private String encVer,str;

	public String getEncVer() {
		return encVer;
	}

	public void setEncVer(String encVer) {
		this.encVer = encVer;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
