package com.tallara.xiaohua.model.local;

/**
 * 基础属性接口类
 *
 */
public interface GlobalConfConstants {
	/** umeng appkey **/
	String getUMENGKEY();

	/**
	 * 存储文件保存路径
	 */
	String getFileSavePath();

	/**
	 * 保存更新文件地址
	 */
	String getHotUpdata();

	/**
	 * 屏幕截图路径
	 */
	String getScreenshotPathfile();

	/**
	 * 配置文件的地址
	 */
	String getConfUrl();

}
