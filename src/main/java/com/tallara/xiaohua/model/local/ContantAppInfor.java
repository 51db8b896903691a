/*
 * Declares string getters for app-wide constants, such as archive name, storage paths, version
 * keys, app id, package name, OS type and page URLs.
 */
package com.tallara.xiaohua.model.local;

/**
 * 常量接口
 * 类描述：定义用到的接口常量
 */
public interface ContantAppInfor {

	String getZIP_NAME();

	String getEncodeVer();

	String getDocumentPath();

	String getZipPath();

	String getOldSetting();

	String getH5VersionSave();

	String getDever();

	String getAppId();

	/**
	 * 系统唯一标识
	 */
	String getPackageName();

	/**
	 * 操作系统类型 IOS or ANDROID
	 */
	String getOSType();

	/**
	 * 发现页地址
	 */
	String getFindUrl();

	/**
	 * 我的页面
	 */
	String getMineUrl();

	String getUNIX();
}
