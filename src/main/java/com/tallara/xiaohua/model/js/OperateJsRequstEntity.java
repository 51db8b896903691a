/*
 * Fields of the openUrlChgNav script request, which FragmentMe maps onto a WebUrl for a new
 * screen.
 */
package com.tallara.xiaohua.model.js;

public class OperateJsRequstEntity {
	/**
	 * Absolute when it starts with http, otherwise prefixed with Constants.COPYPATH_ROOT; a result
	 * equal to ContantUrl.URL_MENU opens MenuActivity.
	 */
	private String url;
	private String navTitle;
	/**
	 * Not read by FragmentMe's handler.
	 */
	private String navColor;
	private String icoFilePath;
	private String icoClickUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNavTitle() {
		return navTitle;
	}

	public void setNavTitle(String navTitle) {
		this.navTitle = navTitle;
	}

	public String getNavColor() {
		return navColor;
	}

	public void setNavColor(String navColor) {
		this.navColor = navColor;
	}

	public String getIcoFilePath() {
		return icoFilePath;
	}

	public void setIcoFilePath(String icoFilePath) {
		this.icoFilePath = icoFilePath;
	}

	public String getIcoClickUrl() {
		return icoClickUrl;
	}

	public void setIcoClickUrl(String icoClickUrl) {
		this.icoClickUrl = icoClickUrl;
	}

}
