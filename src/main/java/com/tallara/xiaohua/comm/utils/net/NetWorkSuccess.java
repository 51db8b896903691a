package com.tallara.xiaohua.comm.utils.net;

/**
 * 获取网络信息后的自定义操作
 */
public interface NetWorkSuccess {
    //获取网络成功的处理
    public void Successed(String result);

    //获取网络失败的处理
    public void Failed();
}
