/*
 * Exposes this object to page JavaScript under the name "bridge" and sets up the WebView for it. A
 * page call to callRouterNativeFunc2017 brings a JSON request and a callback function name. The
 * request goes first to LocalInfor.methodFilter, and only when that returns null to the
 * OperateJsRequst implementation's specificExe. The reply is then sent back on the main thread by
 * loading a "javascript:" URL that calls the callback. requstUrl loads pages on the main thread
 * and records each URL's scheme, which getAgreement returns.
 */
package com.tallara.xiaohua.comm.utils.web.nativebridge.js;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.comm.utils.web.nativebridge.LocalInfor;
import com.tallara.xiaohua.model.local.ContantAppInfor;
import com.tallara.xiaohua.model.local.GlobalConfConstants;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 原生提供给js方法统一入口
 */

public class JsCallNative {
    private final WebView webView;
	private Handler handler;
    private OperateJsRequst operateJsRequst;
    private ContantAppInfor contantAppInfor;
    private GlobalConfConstants globalConfConstants;
    private LocalInfor localInfor;
    /**
     * Starts empty and keeps the previous scheme when a later URL fails to parse.
     */
    private String agreement = "";

    @SuppressLint("SetJavaScriptEnabled")
    public JsCallNative(WebView webView, OperateJsRequst operateJsRequst, ContantAppInfor contantAppInfor, GlobalConfConstants globalConfConstants) {
    	this.webView = webView;
        // JavascriptInterface methods run on a WebView background thread, so every WebView call
        // made here is posted to the main looper.
        handler = new Handler(Looper.getMainLooper());
        this.operateJsRequst = operateJsRequst;
        this.contantAppInfor = contantAppInfor;
        this.globalConfConstants = globalConfConstants;
        localInfor = new LocalInfor(this);
        WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); //支持Js
        webSettings.setDefaultTextEncodingName("utf-8");//默认uft8
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(this, "bridge");
        webView.setWebChromeClient(new WebChromeClient());
        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存：
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setDomStorageEnabled(true);//启用DOM存储
        webSettings.setDatabaseEnabled(true);//启用数据库
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);//水平的
        webView.setVerticalScrollBarEnabled(false); //垂直的
        webSettings.setBlockNetworkImage(false);//解决图片不显示
        webSettings.setDefaultTextEncodingName("UTF-8");//设置默认的文本编码名称
	}
    
    /**
     * 请求一个地址
     */
    public void requstUrl(final String url) {
        // One posted task does both steps, so the scheme is recorded before the page starts
        // loading.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    URL myURL = new URL(url);
                    // For example, a "file:" URL stores "file".
                    agreement = myURL.getProtocol();
                }catch (MalformedURLException e){
                	LogUtils.e(e.getMessage());
                }
                // Runs even when parsing failed; only the scheme update is skipped.
                webView.loadUrl(url);
            }
        });
    }
    
    
    public WebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    public final void callRouterNativeFunc2017(String json, final String callback) {
    	// The JSON fields method and data fill JsJson. The callback name is not read from the
    	// JSON; it is set from the second argument.
    	JsJson jsJson = JSON.parseObject(json, JsJson.class);
    	jsJson.setCallbackName(callback);
        // Runs on the bridge thread, not the main thread. A non-null result means the request was
        // handled and is the reply text.
        final String data = localInfor.methodFilter(jsJson, webView.getContext(), contantAppInfor, globalConfConstants, operateJsRequst);
        NativeResult nativeResult = null;
        if (data == null) {
            nativeResult = operateJsRequst.specificExe(jsJson);
        }
        
        final NativeResult nr = nativeResult;
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// Four outcomes. Data "pause" sends no reply. A delayed nr sends no reply. With no
            	// data and no nr, the default NativeResult JSON is sent (code "-1", message 未知错误,
            	// null result). Otherwise nr's JSON or the filter's text is sent.
            	String bufData = data;
                if(bufData == null){
                    bufData = new NativeResult().getJson();
                }else if("pause".equals(bufData)){
                	return;
                }
                
                if(nr != null){
                	if(nr.isDelay()){
                		return;
                	}
                    bufData = nr.getJson();
                }
                webView.loadUrl(NativeResult.getResponsString(callback, bufData));
            }
        });
    }

    /** 获取协议 **/
    public String getAgreement() {
        return agreement;
    }

    /**
     * Request model filled by fastjson through its setters; callbackName is filled in afterwards
     * by the bridge.
     */
    public static class JsJson {
    	private String method;
    	private String data;
    	private String callbackName;
		public String getMethod() {
			return method;
		}
		public void setMethod(String method) {
			this.method = method;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getCallbackName() {
			return callbackName;
		}
		public void setCallbackName(String callbackName) {
			this.callbackName = callbackName;
		}
    }

}
