/*
 * Holds lazily built static state taken from the network configuration string that GlobalUtil
 * returns: a list of deep-link prefixes, a map of named URLs, and a common encrypted query string.
 * isDeepLink and getNewsUrl each fill their own cache on first use. getCommonParam returns the
 * query string once getNewsUrl has built it.
 */
package com.tallara.xiaohua.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.comm.utils.StaticTools;
import com.tallara.xiaohua.comm.utils.net.NetWorkUtil;
import com.tallara.xiaohua.contant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络通用必要参数获取、加密等功能管理<br>
 */
public class NetConfParam {

  private static boolean whiteListUnread = true;

  /**
   * Starts with two built-in prefixes; configured prefixes are appended after them, and duplicates
   * are kept.
   */
  private static List<String> links = new ArrayList<String>();

  private static String COMMON_URL_PARAM;

  private static Map<String, String> netConfigPara;

  static {
    links.add("taobao:");
    links.add("weixin:");
  }

  private NetConfParam() {
  };

  /** 判断url是否以深度链接白名单中的非http协议前缀开头 */
  public static boolean isDeepLink(String url, Context mContext) {
    boolean result = false;
    // The flag clears only after a whitelist list is parsed, so missing configuration is read
    // again on every call.
    if (whiteListUnread) {
      String netParam =
          GlobalUtil.getParam(mContext.getApplicationContext(), Constants.getInstance());
      if (null != netParam) {
        Map<String, String> netMap =
            StaticTools.getGson()
                .fromJson(netParam, new TypeToken<HashMap<String, String>>() {
                }.getType());
        String deepLinkWhiteList = null;
        if (null != netMap) {
          deepLinkWhiteList = netMap.get("deepLinkWhiteList");
        }
        if (null != deepLinkWhiteList) {
          // The deepLinkWhiteList value is a JSON array stored as a string inside the JSON map, so
          // it is parsed a second time.
          List<String> links =
              StaticTools.getGson().fromJson(deepLinkWhiteList, new TypeToken<List<String>>() {
              }.getType());
          if (null != links) {
            NetConfParam.links.addAll(links);
            whiteListUnread = false;
          }
        }
      }
    }
    for (int i = 0; i < links.size(); i++) {
      // This is a case-sensitive prefix check, so "weixin:x" matches and "WEIXIN:x" does not.
      if (url.startsWith(links.get(i))) {
        result = true;
        break;
      }
    }
    return result;
  }

  public static String getNewsUrl(Context context, String defUrl, String config_name_key) {
    String url = null;
    try {
      if (null == netConfigPara) {
        Context mContext = context.getApplicationContext();
        String netParam = GlobalUtil.getParam(mContext, Constants.getInstance());
        netConfigPara = StaticTools.getGson().fromJson(netParam,
            new TypeToken<HashMap<String, String>>() {
            }.getType());
      }
      if (COMMON_URL_PARAM == null) {
        Map<String, String> parameters = NetWorkUtil.getRequstComParam(context.getApplicationContext(), Constants.getInstance());
        String encryData = NetWorkUtil.getEncryptionData(parameters);
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        sb.append(encryData);
        COMMON_URL_PARAM = sb.toString();
      }
      // If the map could not be built, this throws; the catch logs it and the default URL is used
      // below.
      url = netConfigPara.get(config_name_key);
      if (url != null) url += COMMON_URL_PARAM;
    } catch (Exception e) {
      LogUtils.e(e.getMessage());
    }
    // Covers both a missing key and a caught exception, giving the default URL followed by "?" and
    // the encrypted data.
    if (url == null) {
      url = defUrl + COMMON_URL_PARAM;
    }
    return url;
  }

  /**
   * Returns null until getNewsUrl has built the string.
   */
  public static String getCommonParam() {
    return COMMON_URL_PARAM;
  }
}
