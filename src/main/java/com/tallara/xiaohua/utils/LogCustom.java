/*
 * Wraps android.util.Log with level checks against one SWITCH value fixed when the class loads,
 * and adds overloads that use the app name as tag. Each level prints only when SWITCH is at least
 * that level's number; the trace variants append the class, method and line of one stack frame.
 */
package com.tallara.xiaohua.utils;

import android.util.Log;

import com.velrivex.xiaohua.GameApp;
import com.velrivex.xiaohua.R;
import com.weltaria.common.UserApp;

/**
 * 日志类 指定日志类型和类中的级别
 */
public class LogCustom {

  /**
   * Read once at class load, so the application instance must exist before any method here is
   * first used.
   */
  private static final String TAG = GameApp.getInstance().getString(R.string.app_name);
  private static final int DEBUG = 1;
  private static final int INFO = 2;
  private static final int WARNING = 3;
  private static final int VERBOSE = 0;
  private static final int ERROR = 4;
  /**
   * In a debug version SWITCH is ERROR, the highest level, so every level prints; otherwise
   * Integer.MIN_VALUE fails every check and nothing is logged.
   */
  private static final int SWITCH = UserApp.isDebugVersion() ? ERROR : Integer.MIN_VALUE;
  /**
   * 打印Verbose信息
   */
  public static void v(String tag, String msg) {
    if (SWITCH >= VERBOSE) {
      // A null message is logged as an empty string.
      Log.v(tag, msg == null ? "" : msg);
    }
  }

  public static void v(String msg) {
    v(TAG, msg);
  }

  /**
   * 打印Debug信息
   */
  public static void d(String tag, String msg) {
    if (SWITCH >= DEBUG) {
      Log.d(tag, msg == null ? "" : msg);
    }
  }

  public static void d(String msg) {
    d(TAG, msg);
  }

  /**
   * 打印Info消息
   */
  public static void i(String tag, String msg) {
    if (SWITCH >= INFO) {
      Log.i(tag, msg == null ? "" : msg);
    }
  }

  public static void i(String msg) {
    i(TAG, msg);
  }

  /**
   * 打印警告信息
   */
  public static void w(String tag, String msg) {
    if (SWITCH >= WARNING) {
      Log.w(tag, msg == null ? "" : msg);
    }
  }

  public static void w(String msg) {
    w(TAG, msg);
  }

  /**
   * 打印错误信息
   */
  public static void e(String tag, String msg) {
    if (SWITCH >= ERROR) {
      Log.e(tag, msg == null ? "" : msg);
    }
  }

  public static void e(String msg) {
    e(TAG, msg);
  }

  /**
   * @param msg
   *          打印debug信息
   * @param needTrace
   *          是否需要堆栈信息
   */
  public static void d(String msg, boolean needTrace) {
    // Gated on ERROR, not DEBUG, with the same effect, since SWITCH is either ERROR or below every
    // level.
    if (SWITCH >= ERROR) {
      String sb = "";
      if (needTrace) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 4 is a fixed depth into the current thread's stack; the length check keeps a
        // shallower stack from throwing and leaves the suffix empty.
        if (stackTraceElements.length > 4) {
          String className = stackTraceElements[4].getClassName();
          String method = stackTraceElements[4].getMethodName();
          int line = stackTraceElements[4].getLineNumber();
          sb = "_错误位置class :[" + className + "]_method:[" + method + "]_line:[" + line + "]";
        }
      }
      // A null msg becomes the text "null" here, since concatenation happens before the null check
      // in d(tag, msg).
      d(TAG, msg + sb);
    }
  }

  /**
   * 
   * @param msg
   *          打印出错误信息
   * @param needTrace
   *          打印出错误堆栈所在位置
   */
  public static void e(String msg, boolean needTrace) {
    if (SWITCH >= ERROR) {
      String sb = "";
      if (needTrace) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length > 4) {
          String className = stackTraceElements[4].getClassName();
          String method = stackTraceElements[4].getMethodName();
          int line = stackTraceElements[4].getLineNumber();
          sb = "_错误位置class :[" + className + "]_method:[" + method + "]_line:[" + line + "]";
        }
      }
      e(TAG, msg + sb);
    }
  }
}
