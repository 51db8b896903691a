/*
 * Routes JavaScript bridge calls from a web page to native handlers by method name. Synchronous
 * calls return their answer at once: a JS URL string, or an empty string for pure actions. Ad
 * requests instead return "pause" and later push a callback URL through JsCallNative.requstUrl
 * once the shared FeedAdsManager answers. The adCount field is shared by requestAd and
 * requestMultiAd as a running feed id. The same id is sent to the page and used for show tracking,
 * and clickAd takes the feed id from the click data to track clicks.
 */
package com.tallara.xiaohua.comm.utils.web.nativebridge;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.StaticTools;
import com.tallara.xiaohua.comm.utils.ToolUtils;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.JsCallNative;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.OperateJsRequst;
import com.tallara.xiaohua.model.js.AdClicked;
import com.tallara.xiaohua.model.js.AdModel;
import com.tallara.xiaohua.model.js.ChgNavStyleParam;
import com.tallara.xiaohua.model.js.EncoEntity;
import com.tallara.xiaohua.model.js.OpenUrlWithRIconParam;
import com.tallara.xiaohua.model.js.OpenUrlWithShareIconParam;
import com.tallara.xiaohua.model.js.OperateJsRequstEntity;
import com.tallara.xiaohua.model.js.ShareURLParam;
import com.tallara.xiaohua.model.js.UmengClickBean;
import com.tallara.xiaohua.model.local.ContantAppInfor;
import com.tallara.xiaohua.model.local.GlobalConfConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LocalInfor {
    private FeedAdsManager feedAdsManager;
    private JsCallNative jsCallNative;
    /**
     * Running feed id, read for an ad's "feedId" and then incremented by the matching trackAds
     * call. It is never reset, so ids keep growing across requests.
     */
    private int adCount = 0;

    public LocalInfor(JsCallNative jsCallNative) {
        // The ad manager is built from the web view's context, so the web view must already exist
        // when this object is created.
        feedAdsManager = new FeedAdsManager(jsCallNative.getWebView().getContext());
        this.jsCallNative = jsCallNative;
    }

    /**
     * Compares the method name against fixed strings; an unknown or null method matches nothing
     * and the method returns null.
     */
    public String methodFilter(JsCallNative.JsJson jsJson, Context mContext, ContantAppInfor contantAppInfor,
                               GlobalConfConstants globalConfConstants, OperateJsRequst operateJsRequst) {
        String method = jsJson.getMethod();
        String result = null;
        if ("getAppInfo".equals(method)) {
            result = getAppInfo(mContext, contantAppInfor, globalConfConstants);
        } else if ("addUMengClickStat".equals(method)) {
            addUMengClickStat(jsJson.getData());
            // Fire-and-forget actions answer with an empty string because nothing is sent back
            // synchronously.
            result = "";
        } else if ("getDeviceInfo".equals(method)) {
            result = getDeviceInfo(mContext, contantAppInfor);
        } else if ("chgNavStyle".equals(method)) {
            // The call's JSON data is parsed with Gson into a parameter class and handed to
            // operateJsRequst, which performs the navigation or UI action.
            ChgNavStyleParam chgNavStyleParam = StaticTools.getGson().fromJson(jsJson.getData(), ChgNavStyleParam.class);
            operateJsRequst.chgNavStyle(chgNavStyleParam);
            result = "";
        } else if ("openUrlChgNav".equals(method)) {
            OperateJsRequstEntity operateJsRequstEntity = StaticTools.getGson().fromJson(jsJson.getData(), OperateJsRequstEntity.class);
            operateJsRequst.openUrlChgNav(operateJsRequstEntity);
            result = "";
        } else if ("openUrlWithRIcon".equals(method)) {
            OpenUrlWithRIconParam openUrlWithRIconParam = StaticTools.getGson().fromJson(jsJson.getData(), OpenUrlWithRIconParam.class);
            operateJsRequst.openUrlWithRIcon(openUrlWithRIconParam);
            result = "";
        } else if ("openUrlWithShareIcon".equals(method)) {
            OpenUrlWithShareIconParam openUrlWithShareIconParam = StaticTools.getGson().fromJson(jsJson.getData(), OpenUrlWithShareIconParam.class);
            operateJsRequst.openUrlWithShareIcon(openUrlWithShareIconParam);
            result = "";
        } else if ("dbtEncode".equals(method)) {
            result = dbtEncode(contantAppInfor, jsJson);
        } else if ("shareURL".equals(method)) {
            ShareURLParam shareURLParam = StaticTools.getGson().fromJson(jsJson.getData(), ShareURLParam.class);
            operateJsRequst.shareURL(shareURLParam);
            result = "";
        } else if ("requestAd".equals(method)) {
            requestAd(jsJson);
            // Returned before any ad arrives; the real reply reaches the page later through the
            // callback name in jsJson.
            result = "pause";
        } else if ("requestMultiAd".equals(method)) {
            requestMultiAd(jsJson);
            result = "pause";
        } else if ("clickAd".equals(method)) {
            clickAd(jsJson.getData());
            result = "";
        } else if ("autoAjustWindow".equals(method)) {
            operateJsRequst.autoAjustWindow();
            result = "";
        }
        return result;
    }


    /**
     * 获取app基本信息
     */
    private static String getAppInfo(Context context, ContantAppInfor contantAppInfor, GlobalConfConstants globalConfConstants) {
        // Collects app, device and switch values into one map that getJsUrl turns into the reply.
        HashMap<String, Object> result = new HashMap<>();
        result.put("appid", contantAppInfor.getAppId());
        result.put("iosid", "1");
        result.put("umengid", GlobalUtil.getUmengID(context, globalConfConstants));
        result.put("pkg", context.getPackageName());
        result.put("appver", GlobalUtil.getAppVersion(context, context.getPackageName()));
        result.put("devver", contantAppInfor.getDever());
        result.put("chnl", UserApp.getAppChannelStatic());
        result.put("lang", GlobalUtil.getLang(context));
        result.put("downloadSwitch", AdsManager.getInstance().getAppSwitch(AdsManagerTemplate.AppSwitchType.DOWNLOAD));
        result.put("policySwitch", AdsManager.getInstance().getAppSwitch(AdsManagerTemplate.AppSwitchType.POLICY));

        // The warn switch only applies from the day after the first install
        boolean warnSwitch = false;
        String firstInstall = ToolUtils.getSharePrefParamValue("FIRSTINSTALLDATE", null);
        long firstInstallDate;
        Calendar calendar;
        // On the first call, the current time is stored as the install date and warnSwitch stays
        // false.
        if (null == firstInstall) {
            ToolUtils.setSharePrefParamValue("FIRSTINSTALLDATE", "" + System.currentTimeMillis());
        } else {
            // A stored value that cannot be parsed becomes -1, which skips the check and keeps
            // warnSwitch false.
            firstInstallDate = TypeUtil.ObjectToLongDef(firstInstall, -1L);
            if (firstInstallDate != -1L) {
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(firstInstallDate);
                // Both calendars are truncated to midnight so only calendar days are compared.
                // Installed at 23:50 and checked at 00:10 the next day, "now" is after the install
                // date and the switch is read. Installed at 08:00 and checked at 10:00 the same
                // day, the dates are equal and the switch stays false.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                Calendar _calendarNow = Calendar.getInstance();
                _calendarNow.set(Calendar.HOUR_OF_DAY, 0);
                _calendarNow.clear(Calendar.MINUTE);
                _calendarNow.clear(Calendar.SECOND);
                _calendarNow.clear(Calendar.MILLISECOND);
                if (_calendarNow.after(calendar)) {
                    warnSwitch = AdsManager.getInstance().getAppSwitch(AdsManagerTemplate.AppSwitchType.WARN);
                }
            }
        }
        // The warn flag is stored as the text "true" or "false"; the other switches are stored as
        // whatever getAppSwitch returns.
        result.put("warnSwitch", warnSwitch + "");
        result.put("model", android.os.Build.MODEL);
        result.put("os", "1");

        result.put("osVer", android.os.Build.VERSION.SDK_INT);
        // Parsed into a JSONObject so the parameters are embedded as a nested object rather than a
        // quoted string.
        result.put("param", JSONObject.parseObject(GlobalUtil.getParam(context, contantAppInfor)));
        // Error code "0" with an empty message marks success. No callback name is passed here,
        // unlike in the ad replies.
        HashMap<String, String> err = GlobalUtil.getErrMessage("0", "");
        return GlobalUtil.getJsUrl(err, result);
    }

    /**
     * Returns only the model, OS and SDK fields, a subset of what getAppInfo sends.
     */
    public static String getDeviceInfo(Context context, ContantAppInfor contantAppInfor) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("model", android.os.Build.MODEL);
        result.put("os", "1");
        result.put("osVer", android.os.Build.VERSION.SDK_INT);
        HashMap<String, String> err = GlobalUtil.getErrMessage("0", "");
        return GlobalUtil.getJsUrl(err, result);
    }

    /**
     * 文本加密
     */
    public static String dbtEncode(ContantAppInfor contantAppInfor, JsCallNative.JsJson jsJson) {
        EncoEntity encoEntity = StaticTools.getGson().fromJson(jsJson.getData(), EncoEntity.class);
        // The version string is trimmed before use, then it and the text go to the native jniCall,
        // whose result is converted to a String.
        return TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall(encoEntity.getEncVer().trim(), encoEntity.getStr()));
    }

    public static void addUMengClickStat(String data) {
        // Parsed with fastjson rather than Gson; only category and label are forwarded to the
        // event call.
        UmengClickBean umengClickBean = JSON.parseObject(data, UmengClickBean.class);
        BaseActivityHelper.onEvent(umengClickBean.getCategory(), umengClickBean.getLabel());
    }


    public void requestAd(final JsCallNative.JsJson jsJson) {
        // Asks for a single ad at the placement id "FEED_AD_PLACEMENT_ID".
        feedAdsManager.requestAds("FEED_AD_PLACEMENT_ID", 1, new FeedAdsManager.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String placementId, List<FeedAdsInfo> infoList) {
                // An empty or null list gets the same reply as a failed request: code -1 with an
                // empty data map.
                if (infoList == null || infoList.isEmpty()) {
                    HashMap<String, String> err = GlobalUtil.getErrMessage("-1", "未拿到广告");
                    String requestUrl = GlobalUtil.getJsUrl(jsJson.getCallbackName(), err, new HashMap<String, Object>());
                    jsCallNative.requstUrl(requestUrl);
                    return;
                }
                // Only the first ad in the list is used.
                FeedAdsInfo feedAdsInfo = infoList.get(0);
                String mark = "GDTAD";
                HashMap<String, Object> result = new HashMap<>();
                // Ad content keys are renamed for the page: img_url becomes imageUrl, title
                // becomes topTitle and sub_title becomes bottomTitle.
                result.put("icon_url", feedAdsInfo.getContentValue("icon_url"));
                // Reads adCount before it is incremented at the trackAds call. For example, with
                // adCount at 3, the page sees feedId 3, the show is tracked as 3, and the next ad
                // gets 4.
                result.put("feedId", adCount);
                result.put("imageUrl", feedAdsInfo.getContentValue("img_url"));
                result.put("topTitle", feedAdsInfo.getContentValue("title"));
                result.put("bottomTitle", feedAdsInfo.getContentValue("sub_title"));
                result.put("mark", mark);
                HashMap<String, String> err = GlobalUtil.getErrMessage("0", "");
                String JsUrl = GlobalUtil.getJsUrl(jsJson.getCallbackName(), err, result);
                // Tracking happens before the URL is sent, so the show is recorded even if the
                // page never uses the reply.
                feedAdsManager.trackAds(FeedAdsManager.TrackType.TRACK_SHOW, adCount++, jsCallNative.getWebView());
                jsCallNative.requstUrl(JsUrl);
            }

            @Override
            public void onRequestFeedAdFail(String msg, int code) {
                HashMap<String, String> err = GlobalUtil.getErrMessage("-1", "未拿到广告");
                String requestUrl = GlobalUtil.getJsUrl(jsJson.getCallbackName(), err, new HashMap<String, Object>());
                jsCallNative.requstUrl(requestUrl);
            }
        });
    }

    /**
     * <br>功能详细描述：返回给js广告信息
     */
    void requestMultiAd(final JsCallNative.JsJson jsJson) {
        // The number of ads to request comes from the page's data through AdModel.getNum.
        AdModel adModel = StaticTools.getGson().fromJson(jsJson.getData(), AdModel.class);
        feedAdsManager.requestAds("FEED_AD_PLACEMENT_ID", adModel.getNum(), new FeedAdsManager.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String placementId, List<FeedAdsInfo> infoList) {
                if (infoList == null || infoList.isEmpty()) {
                    HashMap<String, String> err = GlobalUtil.getErrMessage("-1", "未拿到广告");
                    String requestUrl = GlobalUtil.getJsUrl(jsJson.getCallbackName(), err, new HashMap<String, Object>());
                    jsCallNative.requstUrl(requestUrl);
                    return;
                }
                List<HashMap<String, Object>> arrayListAd = new ArrayList<>();
                for (int index = 0; index < infoList.size(); index++) {
                    FeedAdsInfo feedAdsInfo = infoList.get(index);
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("icon_url", feedAdsInfo.getContentValue("icon_url"));
                    // Each ad in the loop gets consecutive ids. Starting from adCount 5 with three
                    // ads, the ids are 5, 6 and 7, and adCount ends at 8.
                    result.put("feedId", adCount);
                    result.put("imageUrl", feedAdsInfo.getContentValue("img_url"));
                    result.put("topTitle", feedAdsInfo.getContentValue("title"));
                    result.put("bottomTitle", feedAdsInfo.getContentValue("sub_title"));
                    result.put("mark", "GDTAD");
                    feedAdsManager.trackAds(FeedAdsManager.TrackType.TRACK_SHOW, adCount++, jsCallNative.getWebView());
                    arrayListAd.add(result);
                }
                HashMap<String, String> err = GlobalUtil.getErrMessage("0", "");
                // A list of ad maps is passed as the data instead of a single map.
                String JsUrl = GlobalUtil.getJsUrl(jsJson.getCallbackName(), err, arrayListAd);
                jsCallNative.requstUrl(JsUrl);
            }

            @Override
            public void onRequestFeedAdFail(String msg, int code) {
                HashMap<String, String> err = GlobalUtil.getErrMessage("-1", "未拿到广告");
                String requestUrl = GlobalUtil.getJsUrl(jsJson.getCallbackName(), err, new HashMap<String, Object>());
                jsCallNative.requstUrl(requestUrl);
            }
        });
    }

    void clickAd(String data) {
        AdClicked adClicked = StaticTools.getGson().fromJson(data, AdClicked.class);
        // A missing or non-numeric feedId becomes 0, so the click is then tracked against feed 0.
        feedAdsManager.trackAds(FeedAdsManager.TrackType.TRACK_CLICK, TypeUtil.ObjectToIntDef(adClicked.getFeedId(), 0), jsCallNative.getWebView());
    }
}
