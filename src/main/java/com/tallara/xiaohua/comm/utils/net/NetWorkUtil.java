/*
 * Sends every request through one lazily built Volley queue and turns the caller's parameters into
 * two headers. Each request map is laid over a set of common device and app parameters, flattened
 * into a key=value& string and passed to a native call whose result becomes ENCODE_DATA, while
 * ENVER carries the encode version. The common parameters are built on the first call and kept in
 * a static field for the life of the process. Volley's success and error callbacks are forwarded
 * to the caller's NetWorkSuccess.
 */
package com.tallara.xiaohua.comm.utils.net;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.model.local.ContantAppInfor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetWorkUtil {
    /**
     * Built from the application context on first use and reused by every later request, including
     * the FileLoader downloads in NetWork.
     */
    RequestQueue requestQueue;
    private static NetWorkUtil netWorkUtil = null;
    private static HashMap<String, String> parameterMap;

    private NetWorkUtil() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static NetWorkUtil getInstance() {
        if (netWorkUtil == null) {
            netWorkUtil = new NetWorkUtil();
        }
        return netWorkUtil;
    }

    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The queue is tied to the application context, not the caller's, because it is kept
            // and reused after the calling component is gone.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /****
     * Get请求
     * 可以在该方法内增加清求公共参数返回一个添加头信息的StringRequest即可
     **/
    public void GetRequest(Context context, String requestUrl, HashMap<String, String> requestValues, final NetWorkSuccess netWorkSuccess, final ContantAppInfor contantAppInfor) {
        RequestQueue queue = getRequestQueue(context);
        Response.Listener<String> succeedV = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The raw response text is passed on unparsed; NetWork does its own JSON parsing.
                netWorkSuccess.Successed(result);
            }
        };
        Response.ErrorListener errorV = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netWorkSuccess.Failed();
            }
        };
        // The request map becomes headers only and the URL is used as given, so GET values travel
        // in the ENCODE_DATA header, not in the query string.
        HeaderStringRequest request = new HeaderStringRequest(Request.Method.GET, requestUrl, getHttpHeard(context, requestValues, contantAppInfor), succeedV, errorV);
        queue.add(request);
    }

    /****
     * Post请求
     * 可以在该方法内增加清求公共参数返回一个添加头信息的StringRequest即可
     **/
    public void PostRequest(Context context, String requestUrl, HashMap<String, String> requestValues, final NetWorkSuccess netWorkSuccess, final ContantAppInfor contantAppInfor) {
        RequestQueue queue = getRequestQueue(context);
        Response.Listener<String> succeedV = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                netWorkSuccess.Successed(result);
            }
        };
        Response.ErrorListener errorV = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netWorkSuccess.Failed();
            }
        };
        // For POST, HeaderStringRequest returns the same two-entry map as both the headers and the
        // form body.
        HeaderStringRequest request = new HeaderStringRequest(Request.Method.POST, requestUrl, getHttpHeard(context, requestValues, contantAppInfor), succeedV, errorV);
        queue.add(request);
    }


    /***
     * 获取添加请求头的HashMap
     */
    public static HashMap<String, String> getHttpHeard(Context ctx, HashMap<String, String> param, ContantAppInfor contantAppInfor) {
        // 复制公共参数，避免本次请求参数写入缓存的公共参数
        HashMap<String, String> parameterMap = new HashMap<String, String>(getRequstComParam(ctx, contantAppInfor));
        // Request values are added after the copy, so on equal keys they replace the common ones.
        if (param != null && param.size() > 0) {
            parameterMap.putAll(param);
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("ENVER", contantAppInfor.getEncodeVer());
        // The flattened string is handed to the native env call with the argument "3", and the
        // result is turned into a string for the header.
        headers.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", getEncryptionData(parameterMap))));
        return headers;
    }

    /***
     * 获取公共的参数HashMap
     **/
    public static HashMap<String, String> getRequstComParam(final Context context, final ContantAppInfor contantAppInfor) {
        // Built only on the first call; later calls return the same map even when given another
        // ContantAppInfor, so appid and dever stay those of the first caller.
        if (parameterMap == null) {
            Context cot = context.getApplicationContext();
            parameterMap = new HashMap<String, String>();
            parameterMap.put("appid", contantAppInfor.getAppId());
            parameterMap.put("lang", UserApp.getAppLanguage(cot));
            parameterMap.put("chnl", UserApp.getAppChannelStatic());
            parameterMap.put("pkg", cot.getPackageName());
            parameterMap.put("appver", GlobalUtil.getAppVersion(cot, cot.getPackageName()));
            parameterMap.put("dever", contantAppInfor.getDever());
            parameterMap.put("model", Build.MODEL);
            parameterMap.put("os", "1");
            parameterMap.put("osver", String.valueOf(Build.VERSION.SDK_INT));
        }
        return parameterMap;
    }

    /***
     * 构建参数字符串
     **/
    public static String getEncryptionData(Map<String, String> dataMap) {
        // Joins the entries as key=value& in HashMap iteration order, then cuts off the last &;
        // for example {appid=a, os=1} gives "appid=a&os=1" or "os=1&appid=a". Values are not
        // escaped.
        StringBuffer str = new StringBuffer();
        Iterator<Map.Entry<String, String>> iter = dataMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String keyString = entry.getKey();
            String valueString = entry.getValue();
            str.append(keyString).append("=").append(valueString).append("&");
        }
        // getHttpHeard always passes at least the nine common entries, so an & is present here on
        // that path.
        str.delete(str.lastIndexOf("&"), str.length());
        return str.toString();
    }
}
