package com.tallara.xiaohua.model.js;

/**跳转开新页面，带分享按钮的参数（内容未被读取）*/
public class OpenUrlWithShareIconParam {
}
