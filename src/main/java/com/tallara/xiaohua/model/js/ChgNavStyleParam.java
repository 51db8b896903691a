package com.tallara.xiaohua.model.js;

/**改变导航栏样式的参数（内容未被读取）*/
public class ChgNavStyleParam {
}
