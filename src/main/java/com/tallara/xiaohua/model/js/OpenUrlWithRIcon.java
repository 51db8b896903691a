/*
 * Bean with the same five fields as OpenUrlWithRIconParam: page URL, bar title, bar colour, icon
 * file path and icon click URL.
 */
package com.tallara.xiaohua.model.js;

public class OpenUrlWithRIcon {

	private String navTitle;
	private String url;
	/**
	 * Relative icon path; the matching Param field is prefixed with Constants.documentPath in
	 * FragmentMe.
	 */
	private String icoFilePath;
	private String icoClickUrl;
	private String navColor;

	public String getNavTitle() {
		return navTitle;
	}

	public void setNavTitle(String navTitle) {
		this.navTitle = navTitle;
	}
	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getNavColor() {
		return navColor;
	}

	public void setNavColor(String navColor) {
		this.navColor = navColor;
	}
}
