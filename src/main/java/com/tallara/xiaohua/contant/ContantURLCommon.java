/*
 * Server endpoints, each built by joining one base address with a path. All are worked out once
 * when the class loads, so reassigning Addr_RUL or Base_RUL later does not change the URLs built
 * from them.
 */
package com.tallara.xiaohua.contant;

public class ContantURLCommon {
	private static String Addr_RUL = "calendar.example";
	public static String Base_RUL = "http://" + Addr_RUL + "/PerpetualCalendar/"; /**基本地址**/
	public static String Feedback_RUL = Base_RUL + "tickle/opinion.do"; /**反馈**/
	public static String H5_Version_RUL = Base_RUL + "html/version.do"; /**H5升级地址**/
	public static String Flexible_URL = Base_RUL + "hopa/conf.do"; /**接口地址**/
	public static String Loan_ID_RUL = Base_RUL + "houloa/obid.do"; /**贷款id**/
	
	public static String PIC_Base_RUL = "http://picture.example/PictuerServer/picwaterfall/plasid.do";
}
