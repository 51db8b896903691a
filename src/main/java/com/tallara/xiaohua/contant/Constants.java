package com.tallara.xiaohua.contant;

import android.annotation.SuppressLint;

import com.velrivex.xiaohua.GameApp;
import com.tallara.xiaohua.model.local.ContantAppInfor;

public class Constants implements ContantAppInfor {
	public static final Constants constants = new Constants();

	private Constants() {
	}

	public static Constants getInstance() {
		return constants;
	}

	public static final String AppId = "1008";
	private static final String H5VersionSave = "h5_version_save";
	private static final String UNIX = "unix";
	private static final String ZIP_NAME = "war.zip";
	@SuppressLint("SdCardPath")
	private static final String zipPath = "/data/data/" + GameApp.getInstance().getPackageName() + "/" + "save_zip" + "/";
	@SuppressLint("SdCardPath")
	public static final String documentPath = "/data/data/" + GameApp.getInstance().getPackageName() + "/" + "save_document" + "/";
	public static final String COPYPATH_ROOT = "file://" + documentPath;
	private static final String LIFE_PATH = COPYPATH_ROOT + "life.html";

	private static String dever = "2"; // 版本
	private static String OldSetting = "old_setting"; //存储是否设置

	
	@Override
	public String getAppId() {
		return AppId;
	}

	@Override
	public String getH5VersionSave() {
		return H5VersionSave;
	}

	@Override
	public String getZIP_NAME() {
		return ZIP_NAME;
	}

	@Override
	@SuppressLint("SdCardPath")
	public String getZipPath() {
		return zipPath;
	}
	
	@Override
	@SuppressLint("SdCardPath")
	public String getDocumentPath() {
		return documentPath;
	}

	@Override
	public String getFindUrl() {
		return documentPath + "life.html";
	}

	@Override
	public String getMineUrl() {
		return LIFE_PATH;
	}

	@Override
	public String getUNIX() {
		return UNIX;
	}

	@Override
	public String getDever() {
		return dever;
	}

	@Override
	public String getOldSetting() {
		return OldSetting;
	}


	@Override
	public String getPackageName() {
		return GameApp.getInstance().getPackageName();
	}


	@Override
	public String getOSType() {
		// Same value as ContantCommon.OS_Type, which is labelled there as android.
		return "1";
	}


	@Override
	public String getEncodeVer() {
		return "1";
	}

}
