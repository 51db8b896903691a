/*
 * Holds fixed values used by the helper: library version and build tags, a development flag, the
 * language codes that getAppLanguage returns, and three channel tables. PUB_CHANNEL_TAGS and
 * PUB_CHANNEL_APPS are matched by index, so the tag at position i names the channel whose store
 * package sits at position i of the other array.
 */
package com.lorlatra.common;

public class DbtConstant {
	public static final String DBT_LIBS_VER = "3.00";
	public static final String DBT_BUILD_TAG = "20170928";
	public static final boolean DO_DEV = true;
	public static final String zh_CN_LANGUAGE = "zh_CN";
	public static final String zh_TW_LANGUAGE = "zh_TW";
	/**
	 * Returned for any system locale that is not one of the Chinese variants getAppLanguage
	 * recognises.
	 */
	public static final String default_LANGUAGE = "";
	//应用的主要渠道通常包含在UMENG_CHANNEL字符串中
	public static final String[] PUB_CHANNEL_APPS = {"app.aligame.cn","cn.goapk.market","com.baidu.appsearch","com.aspire.mm","com.egame","com.infinit.wostore.ui","com.gionee.aora.market","com.android.vending","com.hiapk.marketpho","com.huawei.appmarket","com.qiyi.video","com.lenovo.leos.appstore","com.letv.app.appstore","com.market2345","com.qihoo.appstore","com.m4399.gamecenter","com.meizu.store","com.mumayi.market.ui","cn.ninegame.gamemanager.yz","com.oppo.market","com.sec.android.app.samsungapps","com.sogou.androidtool","com.tencent.android.qqdownloader","com.bbk.appstore","com.wandoujia.phoenix2","com.xiaomi.market","com.yingyonghui.market","com.joinme.maindaemon"};
	/**
	 * The first 28 constants follow the order of the two arrays; OTHER, the 29th, has no tag or
	 * package entry.
	 */
	public enum PUB_CHANNEL{ALIGAME,ANZHI,BAIDU,CMCC,CTCC,CUCC,GIONEE,GOOGLE,HIAPK,HUAWEI,IQIYI,LENOVO,LETV,M2345,M360,M4399,MEIZU,MUMAYIM,NINEGAME,OPPO,SAMSUNG,SOGOU,TENGCENT,VIVO,WANDOUJIA,XIAOMI,YINGYONGHUI,ZTE,OTHER};
	public static final String[] PUB_CHANNEL_TAGS = {"ali","anzhi","baidu","yidong","tianyi","liantong","jinli","google","anzhuo","huawei","iqiyi","lianxiang","letv","2345","360","4399","meizu","mumayi","jiuyou","oppo","samsung","sougou","tencent","vivo","wandoujia","xiaomi","yingyonghui","zte"};

	public static final String LAST_USE_VERSION_KEY = "LAST_USE_VERSION";//最后在本设备上安装运行app的版本名称
}
