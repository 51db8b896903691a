/*
 * Loads native feed ads through the Oppo ad SDK's NativeAd. It turns each valid ad into a
 * FeedAdsInfo whose content is a key/value map and hands the list to the caller's AdsFeedCallback.
 * The raw ad objects stay in an instance list that grows with every successful load. trackAds
 * later looks an ad up in that list by position to report a show or click on a view. So trackAds
 * only finds an ad after a load has succeeded, and its index counts across every load made by the
 * same manager.
 */
package com.weltaria.ad;

import android.content.Context;
import android.view.View;

import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedAdsManager {

    /**
     * Receives the outcome of requestAds: a failure carries the SDK's message and code, and a
     * success carries only the ads that passed isAdValid.
     */
    public interface AdsFeedCallback {
        void onRequestFeedAdFail(String msg, int erroCode) ;

        void onRequestFeedAdSuccess(String msg, List<FeedAdsInfo> adlist);
    }

    /**
     * 用于有选择性的上报事件
     */
    public enum TrackType {
        /**
         * trackAds compares these by ordinal and acts only on TRACK_SHOW and TRACK_CLICK; passing
         * any other constant has no effect beyond the index check.
         */
        TRACK_DRAW, //展示上报
        TRACK_SHOW, //展示上报
        TRACK_CLOSE, //关闭信息按钮上报
        TRACK_CLICK, //信息点击上报上报
        TRACK_DOWN, //下载上报
        TRACK_INSTALL, //下载安装上报
        TRACK_OPEN, //点击打开上报上报
    }

    private static final String Tag = "FEED";

    private Context ctx = null;

    private int adWidth = 100;
    private int adHeight = 100;

    /**
     * Holds only the valid ads, in the order they were returned. Each successful load adds to it,
     * so positions keep counting across loads as LocalInfor's feedIds do.
     */
    private List<Object> iNativeAdDataList;


    public FeedAdsManager(Context ctx) {
        this.ctx = ctx;
    }

    //设置广告尺寸
    public void setAdSize(int w, int h) {
        adWidth = w;
        adHeight = h;
    }

    //请求自有返回信息流
    public void requestAds(String LocalID, final int count, AdsFeedCallback callback){
        requestAds("",LocalID,count,callback);
    }
    /**
     * Builds a fresh NativeAd for the given placement id on each call and starts loading it;
     * results arrive later through the anonymous listener, and AppID is not handed to the SDK
     * here.
     */
    public void requestAds(String AppID, String LocalID, final int count, final AdsFeedCallback callback){

        UserApp.LogD("FEED, 开始请求广告...........");

        NativeAd mNativeAd = new NativeAd(ctx, LocalID, new INativeAdListener() {
            // A per-ad error and a whole-load failure reach the caller the same way, as
            // onRequestFeedAdFail with the SDK's message and code.
            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {
                UserApp.LogD("调用原生广告统计方法出错,错误码："+nativeAdError.toString());
                callback.onRequestFeedAdFail(nativeAdError.getMsg(), nativeAdError.getCode());
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                UserApp.LogD("FEED,加载原生广告失败,错误码："+nativeAdError.toString());
                callback.onRequestFeedAdFail(nativeAdError.getMsg(), nativeAdError.getCode());
            }

            @Override
            public void onAdSuccess(List adDataList) {
                // A null or empty result calls neither callback method, so the caller hears
                // nothing back for that request.
                if(adDataList != null && adDataList.size() > 0){
                    List<FeedAdsInfo> infoList = new ArrayList<>();

                    // keep a separate copy so invalid ads can be removed while iterating the original
                    if (iNativeAdDataList == null)
                        iNativeAdDataList = new ArrayList<Object>();
                    iNativeAdDataList.addAll(adDataList);

                    // Example: a stored list of two ads from an earlier load plus three new ads
                    // where the second is invalid ends with four stored entries, and infoList[0]
                    // matches stored entry 2.
                    for(Object o :adDataList){
                        FeedAdsInfo info = new FeedAdsInfo();
                        INativeAdData iNativeAdData = (INativeAdData) o;
                        // Invalid ads are left out of infoList and taken back out of the stored
                        // list; remove matches by equals and drops the first equal entry.
                        if(iNativeAdData.isAdValid()) {
                            info.setContent(disposeData(iNativeAdData));
                            infoList.add(info);
                        }
                        else
                            iNativeAdDataList.remove(iNativeAdData);
                    }
                    callback.onRequestFeedAdSuccess("oppo原生广告数据返回....", infoList);
                }
            }
        });
        mNativeAd.loadAd();
    }



    /**
     * Copies the ad's text fields and type codes into a map, then adds the URL of the first image
     * file, the first icon file and the logo only when they are present. Consumers must therefore
     * treat img_url, icon_url and logo_width as optional keys; the logo's URL is stored under
     * logo_width.
     */
    private HashMap<String, Object> disposeData(INativeAdData iNativeAdData) {
        HashMap<String, Object> infoMap = new HashMap<>();

        infoMap.put("title", iNativeAdData.getTitle());
        infoMap.put("sub_title", iNativeAdData.getDesc());
        infoMap.put("click_type", iNativeAdData.getInteractionType());
        infoMap.put("model_type", iNativeAdData.getCreativeType());

        if (iNativeAdData.getImgFiles() != null && iNativeAdData.getImgFiles().size() > 0) {
            INativeAdFile imageF = iNativeAdData.getImgFiles().get(0);
            infoMap.put("img_url", imageF.getUrl());
            UserApp.LogD(imageF.getUrl());
        }
        if (iNativeAdData.getIconFiles() != null && iNativeAdData.getIconFiles().size() > 0) {
            INativeAdFile iconF = iNativeAdData.getIconFiles().get(0);
            infoMap.put("icon_url", iconF.getUrl());
            UserApp.LogD(iconF.getUrl());
        }
        if (iNativeAdData.getLogoFile() != null) {
            INativeAdFile logoF = iNativeAdData.getLogoFile();
            infoMap.put("logo_width", logoF.getUrl());
            UserApp.LogD(logoF.getUrl());
        }

        infoMap.put("click_button_txt", iNativeAdData.getClickBnText());

        UserApp.LogD(iNativeAdData.getTitle() + " / "
                + iNativeAdData.getDesc() + " / "
                + iNativeAdData.getInteractionType() + " / "
                + iNativeAdData.getCreativeType() + " / "
                + iNativeAdData.getClickBnText());
        return infoMap;
    }

    /**
     * Reports a show or click to the SDK for the stored ad at index, passing the view the ad is
     * drawn in. A null list (no successful load yet) or an index at or past its size only logs; a
     * negative index reaches get and throws IndexOutOfBoundsException.
     */
    public void trackAds(TrackType trackType, int index, View view){
        if(iNativeAdDataList == null)
            UserApp.LogD(Tag, "下标错误");
        else if(iNativeAdDataList.size() <= index)
            UserApp.LogD(Tag, "下标错误");
        else{
            INativeAdData iNativeAdData = (INativeAdData) iNativeAdDataList.get(index);
            int trackTypeInt = trackType.ordinal();
            if(TrackType.TRACK_SHOW.ordinal() == trackTypeInt){
                iNativeAdData.onAdShow(view);
            }
            else if(TrackType.TRACK_CLICK.ordinal() == trackTypeInt){
                iNativeAdData.onAdClick(view);
            }

        }

    }
}
