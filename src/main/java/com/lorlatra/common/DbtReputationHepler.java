/*
 * Static front for reputation (review) prompts and review rewards; every method forwards its
 * arguments to a matching DbtJniHelper native call and returns that result unchanged, adding only
 * default arguments.
 */
package com.lorlatra.common;

public class DbtReputationHepler {
	public static int getCommentSet(){
		return DbtJniHelper.nativeGetCommentSet();
	}
	
	public static int showReputationDialog(int playTimes, int showReputationTimes) {
		return DbtJniHelper.nativeShowReputationDialog(playTimes, showReputationTimes);
	}

	public static int showReputationDialog(){
		// Defaults both counts to 3 before delegating.
		return DbtJniHelper.nativeShowReputationDialog(3, 3);
	}
	
	/*
	 * 查询是否需要弹出评论
	 */
	public static boolean needReputation(){
		return DbtJniHelper.nativeNeedReputation();
	}
	
	public static void gotoReputation(){
		DbtJniHelper.nativeGotoReputation();
	}
	
	/*
	 * 记录用户评论
	 */
	public static void recordUserReputation(){
		DbtJniHelper.nativeRecordUserReputation();
	}
	
	/*
	 * 检查用户现在是否可以获取评论奖励
	 */
	public static boolean checkUserGetRepReward() {
		// Default difftime is 6 * 60 = 360, passed through as is.
		return DbtJniHelper.nativeCheckUserGetRepReward(6 * 60);
	}
	
	public static boolean checkUserGetRepReward(int difftime) {
		return DbtJniHelper.nativeCheckUserGetRepReward(difftime);
	}
	
	/*
	 * 用户是否获取过评论奖励
	 */
	public static boolean isUserGetRepReward() {
		return DbtJniHelper.nativeIsUserGetRepReward();
	}
	

}
