package com.tallara.xiaohua.model.js;

/**
 * 页面要分享的视频：与 SharePic 同样的标题、跳转链接、作者和封面图地址
 */
public class ShareVideo extends SharePic {
}
