/*
 * Fields of the openUrlWithRIcon script request, which FragmentMe turns into a WebUrl for
 * NewsActivity or an outside viewer.
 */
package com.tallara.xiaohua.model.js;

/**跳转开新页面,按钮由URL给出*/
public class OpenUrlWithRIconParam {

	/**
	 * Relative path, joined onto Constants.documentPath to form the right button image.
	 */
	private String icoFilePath;
	private String icoClickUrl;
	/**
	 * Becomes the title of the opened screen.
	 */
	private String navTitle;
	/**
	 * Not read by FragmentMe's handler.
	 */
	private String navColor;
	/**
	 * A dbtExternWindow=true query parameter sends it to an outside viewer.
	 */
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
