package com.weltaria.app.common.html;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.net.NetWork;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.weltaria.app.common.AppBaseInfoParent;

public class H5Bulider {
	/**
	 * Unpacks the bundled page package into the document folder and asks the update server for a
	 * newer one.
	 */
	public static void initAndUpdate(Context ctx, AppBaseInfoParent info, RequestQueue queue) {
		GlobalUtil.DPH5(ctx, Constants.getInstance());
		NetWork.HtmlDataRefresh(ctx, Constants.getInstance(), GlobalConstants.getInstance());
	}
}
