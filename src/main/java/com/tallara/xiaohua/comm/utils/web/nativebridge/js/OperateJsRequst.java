/*
 * Actions the hosting screen carries out for page requests. JsCallNative calls specificExe for
 * each request that LocalInfor.methodFilter returns null for, and turns its result into the page
 * callback reply.
 */
package com.tallara.xiaohua.comm.utils.web.nativebridge.js;

import com.tallara.xiaohua.model.js.ChgNavStyleParam;
import com.tallara.xiaohua.model.js.OpenUrlWithRIconParam;
import com.tallara.xiaohua.model.js.OpenUrlWithShareIconParam;
import com.tallara.xiaohua.model.js.OperateJsRequstEntity;
import com.tallara.xiaohua.model.js.ShareURLParam;

public interface OperateJsRequst {
    abstract void openUrlChgNav(OperateJsRequstEntity operateJsRequstEntity);

    abstract void openUrlWithShareIcon(OpenUrlWithShareIconParam openUrlWithShareIconParam);

    abstract void openUrlWithRIcon(OpenUrlWithRIconParam openUrlWithRIconParam);

    abstract void chgNavStyle(ChgNavStyleParam chgNavStyleParam);

    abstract void shareURL(ShareURLParam shareURLParam);
    
    abstract void autoAjustWindow();
    
    /**
     * Returning null makes the bridge send the default error JSON. Returning a result with delay
     * set sends nothing, so the reply must come another way.
     */
    abstract NativeResult specificExe(JsCallNative.JsJson jsJson);
}
