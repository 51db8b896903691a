/*
 * Event names for page statistics; the Chinese comment after each constant names its screen or
 * action.
 */
package com.tallara.xiaohua.contant;

public class ConstantUMeng {
	// 页面统计事件
	public static final String GUAGUALE = "gua"; /** 刮刮乐 **/
	public static final String LIGHT_LIFE = "Highlights"; /** 生活精华 **/
	public static final String SHOUYE = "shouye"; /** 手机首页 **/
	public static final String FULI = "fuli"; /** 手机福利 **/
	public static final String LIFE = "discover"; /** 发现主页 **/
	public static final String LIFE_TAB = "life"; /** 生活主页 **/
	public static final String FEEDBACK = "feedback"; /** 反馈 **/
	public static final String LIFE_OPTION = "setup"; /** 设置 **/
	/**
	 * Has the same value "shouye" as SHOUYE, so events recorded under either name cannot be told
	 * apart.
	 */
	public static final String SHOWYE_ = "shouye";
	public static final String SHARE = "share"; /** 分享 **/
	public static final String SHOUCANG = "shoucang"; /** 收藏 **/
	public static final String SCORE = "score"; /** 评分 **/
	public static final String SWITCH = "a_switch"; /** 开关灯 **/
	public static final String BOOT = "boot"; /** 开机闹钟 **/
	public static final String PUSH = "push"; /** 推送 **/
	public static final String TABPAGE = "tabpage";
}
