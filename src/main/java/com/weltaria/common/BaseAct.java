package com.weltaria.common;

import android.app.Activity;

/**
 * 应用界面的基类
 */
public class BaseAct extends Activity {
}
