/*
 * Plain data holder for one picture record: an id, a second integer palPcoid, and three address
 * strings for small, medium and large sizes. Each field has a getter and setter with no checks, so
 * unset strings read as null and unset ints as 0.
 */
package com.tallara.xiaohua.model.local;

public class PictureBean {
	/**
	 * 图片id
	 */
	private int palId;

	private int palPcoid;

	/**
	 * 小尺寸图片地址
	 */
	private String palSmlurl;

	/**
	 * 中尺寸图片地址
	 */
	private String palMidurl;

	/**
	 * 大尺寸图片地址
	 */
	private String palBigurl;

	public void setPalPcoid(final int palPcoid) {
		this.palPcoid = palPcoid;
	}

	public int getPalPcoid() {
		return palPcoid;
	}

	public void setPalId(final int palId) {
		this.palId = palId;
	}

	public int getPalId() {
		return palId;
	}


	public void setPalSmlurl(final String palSmlurl) {
		this.palSmlurl = palSmlurl;
	}

	public String getPalSmlurl() {
		return palSmlurl;
	}

	public void setPalMidurl(final String palMidurl) {
		this.palMidurl = palMidurl;
	}

	public String getPalMidurl() {
		return palMidurl;
	}

	public void setPalBigurl(final String palBigurl) {
		this.palBigurl = palBigurl;
	}

	public String getPalBigurl() {
		return palBigurl;
	}

}
