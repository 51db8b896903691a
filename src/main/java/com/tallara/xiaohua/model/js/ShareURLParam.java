package com.tallara.xiaohua.model.js;

/**分享链接的参数（内容未被读取）*/
public class ShareURLParam {
}
