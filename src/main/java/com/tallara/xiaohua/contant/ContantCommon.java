/*
 * Shared debug flag, request parameter values and storage key and file names. Most fields are
 * public and not final, so any code can reassign them at run time.
 */
package com.tallara.xiaohua.contant;

public class ContantCommon {	
	 /**是否显示日志**/
	public static final boolean isDebug = true;
	
	public static String Http_Version = "1";/**version**/
	public static String OS_Type = "1"; /**0 Ios, 1 android**/
	public static String Dever_Type = "1"; /**release 1; beta 2 ; dev 3**/
	public static String Encrypt_Version = "1"; /**encode version**/
	
	public static String Holidays_Version_Save = "holidays_version"; /**假日**/
	public static String History_Version_Save = "history_version"; /**历史**/

	/**
	 * Holds "h5_version", which differs from the "h5_version_save" key used by Constants and
	 * AppBaseInfo.
	 */
	public static String H5_Version_Save = "h5_version";
	public static final String CLOCK_ID = "h5_clock_id"; /**开机闹钟id**/
	public static final String Evaluate_CLOCK = "evaluate_clock"; /**评测闹钟id**/
	public static final String ZIP_NAME = "rcmd.zip";
	public static final String HL_XML_NAME = "rcmd_hl.html";
	public static final String SH_XML_NAME = "rcmd_sh.html";
	
	public static final String FILE_NAME = "dayTime";
	public static final String rcmd_Version = "rcmd_version";
}
