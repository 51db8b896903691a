/*
 * Bean carrying one plasid string, with getter and setter.
 */
package com.tallara.xiaohua.model.js;

public class OpenPicEntity {
	private String plasid;

	public String getPlasid() {
		return plasid;
	}

	public void setPlasid(String plasid) {
		this.plasid = plasid;
	}

}
