package com.tallara.xiaohua.comm.utils;

/**
 * 生成图片后的回调
 */
public interface Success {
    //生成成功，返回文件路径
    public void success(String sucessPath);

    //生成失败
    public void failed();
}
