/*
 * Gives the absolute gap between two millisecond times in whole days plus one, e.g. 1 for equal
 * times and 2 for 36 hours.
 */
package com.tallara.xiaohua.utils;

/**
 * 日期自定义功能类
 */
public class CalendarCus {

  /**
   * 通过时间秒毫秒数判断下天数差
   */
  public static long getSubDays(long sdate, long edate) {
    long result = 0;
    if (sdate > edate) {
      result = (sdate - edate) / (3600 * 24 * 1000) + 1;
    } else {
      result = (edate - sdate) / (3600 * 24 * 1000) + 1;
    }
    return result;
  }
}
