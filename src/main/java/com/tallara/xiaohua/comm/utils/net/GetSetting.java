/*
 * Failure callback that NetWork.getSetting calls when its settings request gets a Volley error.
 */
package com.tallara.xiaohua.comm.utils.net;

public interface GetSetting {
    //获取网络失败的处理
    public void failed();
}
