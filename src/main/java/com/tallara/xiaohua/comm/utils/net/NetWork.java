/*
 * Issues three kinds of POST calls through the NetWorkUtil singleton and handles their JSON
 * replies. The hot-update check sends device and version details, then downloads every package
 * listed in the reply and unpacks each one in a background task, saving its version so the next
 * check reports it. The settings call sends the stored unix marker, then either saves the whole
 * returned settings or merges them into what is stored, and saves the server's new marker. The
 * picture call passes the returned list to a GetPicture callback or reports failure.
 */
package com.tallara.xiaohua.comm.utils.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.comm.utils.ZipUtil;
import com.tallara.xiaohua.model.js.GetPicture;
import com.tallara.xiaohua.model.local.ContantAppInfor;
import com.tallara.xiaohua.model.local.GlobalConfConstants;
import com.tallara.xiaohua.model.local.PictureBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetWork {

    /*****
     * 检查H5更新包
     *
     */
    public static void HtmlDataRefresh(Context ctx, ContantAppInfor contantAppInfor, GlobalConfConstants globalConfConstants) {
        // The literal "1" is only the fallback for the stored H5 version, sent as lastupver while
        // nothing has been saved under getH5VersionSave.
        refresNativeH5Zip(ctx, "1", contantAppInfor, globalConfConstants);
    }

    private static void refresNativeH5Zip(final Context ctx, final String version, final ContantAppInfor contantAppInfor, GlobalConfConstants globalConfConstants) {

        final NetWorkSuccess netWorkSuccess = new NetWorkSuccess() {
            @Override
            public void Successed(String response) {
                // The reply's result is read as JSON array text, and no download starts when it is
                // absent. Each element gives upver, the version to save, and upurl, where to fetch
                // the package.
                String reuslt = JSON.parseObject(response).getString("result");
                if (reuslt != null) {
                    JSONArray jsonArray = JSON.parseArray(reuslt);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // This version shadows the method parameter, so each download saves its
                        // own element's upver, not the request's fallback.
                        final String version = jsonArray.getJSONObject(i).getString("upver");
                        String path = jsonArray.getJSONObject(i).getString("upurl");
                        // The cache handed to FileLoader keeps nothing: getData always returns
                        // null and putData discards the bytes, so every package is fetched from
                        // the network.
                        FileLoader fileLoader = new FileLoader(NetWorkUtil.getInstance().getRequestQueue(ctx), new FileLoader.FileCache() {
                            @Override
                            public byte[] getData(String url) {
                                return null;
                            }

                            @Override
                            public void putData(String url, byte[] data) {
                            }
                        });
                        fileLoader.setUseCache(false);
                        fileLoader.setmMastRunMainThread(false);
                        fileLoader.get(path, new FileLoader.FileListener() {
                            @Override
                            public void onResponse(FileLoader.FileContainer response, boolean isImmediate) {
                                final byte[] data = response.getData();
                                // Unpacking runs in an AsyncTask, so the file writing stays off
                                // the thread that delivered the download; the string passed to
                                // execute is never read.
                                AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // The version is recorded once its package is unpacked.
                                        if (ZipUtil.write_byte(data, contantAppInfor)) {
                                            GlobalUtil.setSharePrefParamValue(ctx, contantAppInfor.getH5VersionSave(), version);
                                        }
                                        return null;
                                    }
                                };
                                task.execute(new String[]{""});
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed download is only logged and the stored version stays as
                                // it was, so the next check still reports the older version.
                                LogUtils.e("下载失败:" + error.getMessage());
                            }
                        });
                    }
                }
            }

            // A failed update request is ignored, and the caller of HtmlDataRefresh gets no
            // callback.
            @Override
            public void Failed() {
            }
        };
        // These values are laid over the common parameters in NetWorkUtil.getHttpHeard, and on
        // equal keys these win, so os is sent as "android" rather than the common "1".
        HashMap<String, String> pas = new HashMap<String, String>();
        pas.put("appid", contantAppInfor.getAppId());
        pas.put("chnl", UserApp.getAppChannelStatic());
        try {
            // If the package cannot be found, appver is left out of this map, and the common
            // appver from NetWorkUtil is sent instead.
            pas.put("appver", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pas.put("pkg", ctx.getPackageName());
        // Sends the last version saved after a successful unpack, or "1" when none has been saved
        // yet.
        pas.put("lastupver", GlobalUtil.getSharePrefParamValue(ctx, contantAppInfor.getH5VersionSave(), version));
        pas.put("os", "android");
        pas.put("osver", String.valueOf(Build.VERSION.SDK_INT));
        pas.put("lang", GlobalUtil.getLang(ctx));
        pas.put("dever", contantAppInfor.getDever());
        NetWorkUtil.getInstance().PostRequest(ctx,
                globalConfConstants.getHotUpdata(),
                pas,
                netWorkSuccess, contantAppInfor);
    }

    /***
     * 获取缺省设置信息
     */
    public static void getSetting(final Context context, final GetSetting getSetting, final ContantAppInfor contantAppInfor, GlobalConfConstants globalConfConstants) {
        final HashMap<String, String> pas = new HashMap<String, String>();
        // The stored unix marker defaults to "0", which means no settings have been saved yet and
        // selects the full save in the reply handler.
        pas.put("unix", GlobalUtil.getSharePrefParamValue(context, contantAppInfor.getUNIX(), "0"));
        NetWorkSuccess netWorkSuccess = new NetWorkSuccess() {
            @Override
            public void Successed(final String response) {
                // Only a statue of "true" changes anything; any other value neither saves data nor
                // calls getSetting.failed().
                if (JSON.parseObject(response).getString("statue").equals("true")) {
                    // Reads back the marker sent with this request, not the one stored now, so the
                    // choice between full save and merge matches what the server was asked for.
                    String unix = pas.get("unix");
                    if ("0".equals(unix)) {
                        //如果当前NIX为空，所有数据整体保存
                        GlobalUtil.setSharePrefParamValue(context, contantAppInfor.getOldSetting(), JSON.parseObject(response).getString("result"));
                    } else {
                        // The merge runs on a new thread, while the new unix marker below is saved
                        // at once on this thread without waiting for the merge.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //如果当前NIX不为空，合并更新已有数据

                                //取得后台返回结果
                                String result = JSON.parseObject(response).getString("result");
                                if (result == null || "".equals(result)) {
                                    //没有数据需要跟新
                                } else {
                                    //更新已有数据
                                    HashMap<String, String> resultHash = JSON.parseObject(result, HashMap.class);
                                    //取得本地已有数据
                                    String old = GlobalUtil.getSharePrefParamValue(context, contantAppInfor.getOldSetting(), "");
                                    //本地数据HashMap
                                    HashMap<String, String> oldHash = JSON.parseObject(old, HashMap.class);
                                    // When the stored text parses to null there is nothing to
                                    // merge into, and the returned values are dropped.
                                    if (oldHash == null) {
                                        //本地没有数据，无可更新
                                        return;
                                    }

                                    Iterator<Map.Entry<String, String>> iter = resultHash.entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry<String, String> entry = iter.next();
                                        String key = entry.getKey();
                                        String val = entry.getValue();
                                        // Only keys already stored are overwritten and keys new to
                                        // the reply are skipped; for example stored {a:1,b:2} and
                                        // result {b:3,c:4} give {a:1,b:3}.
                                        if (oldHash.containsKey(key)) {
                                            oldHash.put(key, val);
                                        }
                                    }
                                    String newString = JSON.toJSONString(oldHash);
                                    GlobalUtil.setSharePrefParamValue(context, contantAppInfor.getOldSetting(), newString);
                                }
                            }
                        }).start();
                    }
                    //设置NIX请求服务器返回的NIX
                    GlobalUtil.setSharePrefParamValue(context, contantAppInfor.getUNIX(), JSON.parseObject(response).getString("unixservice"));
                }
            }

            @Override
            public void Failed() {
                // Only a Volley error reaches getSetting.failed(); a reply with a false statue
                // does not.
                getSetting.failed();
            }
        };
        NetWorkUtil.getInstance().PostRequest(context, globalConfConstants.getConfUrl(), pas, netWorkSuccess, contantAppInfor);
    }

    /***获取图片***/
    public static void getPicture(final Context context, String id, final GetPicture picResult, ContantAppInfor contantAppInfor) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The id is sent as plasid and is merged with the common parameters in
        // NetWorkUtil.getHttpHeard.
        hashMap.put("plasid", id);
        NetWorkSuccess netWorkSuccess = new NetWorkSuccess() {
            @Override
            public void Successed(String response) {
                if (JSON.parseObject(response).getString("statue").equals("true")) {
                    String result = JSON.parseObject(response).getString("result");
                    List<PictureBean> list = JSON.parseArray(result, PictureBean.class);
                    // An empty list counts as failure, so successed only ever receives at least
                    // one picture.
                    if (list.size() > 0) {
                        picResult.successed(list);
                    } else {
                        picResult.failed();
                    }
                } else {
                    picResult.failed();
                }
            }

            @Override
            public void Failed() {
                picResult.failed();
            }
        };
        // The URL comes from the callback object itself, so each GetPicture decides where its
        // pictures are fetched from.
        NetWorkUtil.getInstance().PostRequest(context, picResult.getPicUrl(), hashMap, netWorkSuccess, contantAppInfor);
    }
}
