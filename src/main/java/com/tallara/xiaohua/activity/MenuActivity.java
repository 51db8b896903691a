/*
 * Hosts a WebView that shows the menu page and acts on requests the page sends back through a
 * JavaScript bridge. JsCallNative loads the page and routes each page call to operateJsRequst,
 * whose specificExe handles three kinds of share and a request to open a link in NewsActivity. The
 * share kinds use the isDisShare flag, so a repeated tap is dropped until a Timer task or a
 * share-platform callback clears it. The back button steps back through the WebView history and
 * closes the screen from the first page.
 */
package com.tallara.xiaohua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.reflect.TypeToken;
import com.velrivex.xiaohua.R;
import com.weltaria.common.BaseAct;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.comm.utils.ShareApp;
import com.tallara.xiaohua.comm.utils.StaticTools;
import com.tallara.xiaohua.comm.utils.Success;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.JsCallNative;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.NativeResult;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.OperateJsRequst;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.contant.url.ContantUrl;
import com.tallara.xiaohua.model.js.ChgNavStyleParam;
import com.tallara.xiaohua.model.js.ContentText;
import com.tallara.xiaohua.model.js.OpenUrlWithRIconParam;
import com.tallara.xiaohua.model.js.OpenUrlWithShareIconParam;
import com.tallara.xiaohua.model.js.OperateJsRequstEntity;
import com.tallara.xiaohua.model.js.SharePic;
import com.tallara.xiaohua.model.js.ShareURLParam;
import com.tallara.xiaohua.model.js.ShareVideo;
import com.tallara.xiaohua.model.local.ShareInfor;
import com.tallara.xiaohua.model.local.WebUrl;
import com.tallara.xiaohua.service.pic.PicManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends BaseAct {

    private WebView webView;
    /**
     * One Timer, shared by every share branch, runs the tasks that clear isDisShare. onDestroy
     * cancels it, and after that a Timer rejects new tasks with IllegalStateException.
     */
    private Timer timer;
    /**
     * True while a share has just started. It is cleared by the cooldown task or by a platform
     * listener callback, whichever runs first.
     */
    private boolean isDisShare;

    /**
     * Created in initParam and used in initDispaly, so it must exist before the page is requested.
     */
    private JsCallNative jsCallNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        // initParam has to run first, because initDispaly and initEvent both use webView and
        // jsCallNative, and those are null until it sets them.
        initParam();

        initDispaly();

        initEvent();
    }

    private void initParam() {
        webView = (WebView) super.findViewById(R.id.captionWebView);
        timer = new Timer();

        // operateJsRequst is a field initializer, so it is already set when onCreate reaches this
        // line.
        jsCallNative = new JsCallNative(webView, operateJsRequst, Constants.getInstance(),
                GlobalConstants.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending cooldown tasks and ends the Timer's thread, so nothing runs
        // after the activity is gone.
        timer.cancel();
    }

    private void initEvent() {
        webView.setWebViewClient(webViewClient);

        ImageView backButton = (ImageView) super.findViewById(R.id.backButton);
        backButton.setOnClickListener(backButtonClick);
    }

    private void initDispaly() {
        // The menu page is requested through the bridge, not through webView.loadUrl directly.
        jsCallNative.requstUrl(ContantUrl.URL_MENU);
    }

    /**
     * Of these callbacks only specificExe has a body. The other overrides are empty, so those page
     * requests do nothing on this screen.
     */
    private OperateJsRequst operateJsRequst = new OperateJsRequst() {
        @Override
        public void openUrlChgNav(OperateJsRequstEntity operateJsRequstEntity) {

        }

        @Override
        public NativeResult specificExe(JsCallNative.JsJson jsJson) {
            // The method name picks the branch, and data is JSON that each branch parses into its
            // own model.
            final String method = jsJson.getMethod();
            final String data = jsJson.getData();

            if ("shareText".equals(method)) {

                // A share that arrives while the flag is set is dropped and returns null with no
                // toast.
                if (isDisShare) {
                    return null;
                }
                isDisShare = true;

                // This gives a 2000 ms cooldown. With a first tap at t=0, a second at 1500 ms is
                // dropped and one at 2100 ms is accepted, unless a listener callback cleared the
                // flag sooner.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.purge();
                        isDisShare = false;
                    }
                };
                timer.schedule(timerTask, 2000);

                UserApp.showToast("正在生成分享...");

                // Parsing and createPic run on a new thread, so specificExe returns before the
                // picture path exists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PicManager picManager = new PicManager(getApplicationContext());

                        // Gson returns null for null or empty data, and then nothing is shared.
                        // The flag still clears when the 2000 ms task runs.
                        ContentText contentText = StaticTools.getGson().fromJson(data, ContentText.class);
                        if (contentText == null) {
                            return;
                        }

                        // createPic gets the text content, and the path it reports on success
                        // becomes the path of a picture share.
                        picManager.createPic(contentText.getContent(), new Success() {
                            @Override
                            public void success(String sucessPath) {
                                ShareInfor shareInfor = new ShareInfor(MenuActivity.this);
                                shareInfor.setPath(sucessPath);
                                ShareApp.sharePic(shareInfor, new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int action,
                                            HashMap<String, Object> res) {
                                        // Each callback clears the flag, so a new share can start
                                        // before the cooldown ends.
                                        isDisShare = false;
                                    }

                                    @Override
                                    public void onError(Platform platform, int action, Throwable throwable) {
                                        isDisShare = false;
                                        UserApp.showToast("分享失败");

                                    }

                                    @Override
                                    public void onCancel(Platform platform, int action) {
                                        isDisShare = false;
                                        UserApp.showToast("分享取消");
                                    }
                                });
                            }

                            @Override
                            public void failed() {
                                // On failure only a toast is shown, and the flag is left for the
                                // timer to clear.
                                UserApp.showToast("分享失败");
                            }
                        });
                    }
                }).start();

            } else if ("sharePic".equals(method)) {// 图片形式
                // Same throttle as shareText, but the cooldown here is 1000 ms.
                if (isDisShare) {
                    return null;
                }
                isDisShare = true;

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.purge();
                        isDisShare = false;
                    }
                };
                timer.schedule(timerTask, 1000);

                UserApp.showToast("正在生成分享...");

                // Unlike shareText, the data is parsed on the calling thread.
                SharePic sharePic = StaticTools.getGson().fromJson(data, SharePic.class);

                if (sharePic != null) {
                    ShareInfor shareInfor = new ShareInfor(MenuActivity.this);
                    // Null fields become "" and the others are trimmed. The description is the
                    // prefix plus the author, so the author " abc " gives "来自@abc", and a null
                    // author leaves just "来自@".
                    shareInfor.setPath(sharePic.getJumpUrl() == null ? "" : sharePic.getJumpUrl().trim());
                    shareInfor.setTitle(sharePic.getTitle() == null ? "" : sharePic.getTitle().trim());
                    shareInfor.setDesc("来自@" + (sharePic.getAuthor() == null ? "" : sharePic.getAuthor().trim()));
                    shareInfor.setIconPath(sharePic.getCoverUrl() == null ? "" : sharePic.getCoverUrl().trim());

                    ShareApp.sharePart(MenuActivity.this, shareInfor, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action,
                                HashMap<String, Object> res) {
                            isDisShare = false;
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            isDisShare = false;
                            UserApp.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            isDisShare = false;
                            UserApp.showToast("分享取消");
                        }
                    });
                }

                // The result is true even when data parsed to null and nothing was shared.
                return new NativeResult(true);

            } else if ("shareVideo".equals(method) || "shareNoise".equals(method)) {
                // Video and noise shares go through one branch and both parse into ShareVideo.
                if (isDisShare) {
                    return null;
                }
                isDisShare = true;

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.purge();
                        isDisShare = false;
                    }
                };
                timer.schedule(timerTask, 1000);

                UserApp.showToast("正在生成分享...");

                ShareVideo shareVideo = StaticTools.getGson().fromJson(data, ShareVideo.class);

                if (shareVideo != null) {
                    ShareInfor shareInfor = new ShareInfor(MenuActivity.this);
                    shareInfor.setTitle(shareVideo.getTitle() == null ? "" : shareVideo.getTitle().trim());
                    // The jump URL is passed as it is, with no trim and no null replacement,
                    // unlike the other fields.
                    shareInfor.setPath(shareVideo.getJumpUrl());
                    shareInfor.setDesc("来自@" + (shareVideo.getAuthor() == null ? "" : shareVideo.getAuthor().trim()));
                    shareInfor.setIconPath(shareVideo.getCoverUrl() == null ? "" : shareVideo.getCoverUrl().trim());

                    ShareApp.sharePart(MenuActivity.this, shareInfor, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action,
                                HashMap<String, Object> res) {
                            isDisShare = false;
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            isDisShare = false;
                            UserApp.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            isDisShare = false;
                            UserApp.showToast("分享取消");
                        }
                    });
                }

                // As with sharePic, the result is true whatever the parse gave.
                return new NativeResult(true);
            } else if ("respCollen".equals(method)) {
                // Expects a JSON object of strings. Only its "url" value is used, and it is null
                // when the key is absent. Null or empty data opens nothing.
                Map<String, String> map = StaticTools.getGson().fromJson(data,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (map != null) {
                    WebUrl webUrl = new WebUrl();
                    webUrl.setUrl(map.get("url"));
                    // The WebUrl object goes to NewsActivity as the extra "webUrl".
                    Intent intent = new Intent(MenuActivity.this, NewsActivity.class);
                    intent.putExtra("webUrl", webUrl);
                    startActivity(intent);
                }

            }

            // Every path that does not return above ends here with null, including shareText,
            // respCollen and any unknown method.
            return null;
        }

        @Override
        public void chgNavStyle(ChgNavStyleParam chgNavStyleParam) {

        }

        @Override
        public void autoAjustWindow() {

        }

        @Override
        public void openUrlWithRIcon(OpenUrlWithRIconParam urlWithRIconParam) {

        }

        @Override
        public void openUrlWithShareIcon(OpenUrlWithShareIconParam openUrlWithShareIconParam) {

        }

        @Override
        public void shareURL(ShareURLParam shareURLParam) {

        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hit test tells whether the navigation comes from something the user touched on
            // the page.
            WebView.HitTestResult hit = view.getHitTestResult();

            // A URL is loaded only when the hit test type is something other than UNKNOWN_TYPE.
            // Navigations that report UNKNOWN_TYPE are not loaded at all.
            if (hit.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                webView.loadUrl(url);
            }

            // Returning true means the WebView never loads a URL by itself, so every load that
            // happens is the explicit loadUrl above.
            return true;
        }

    };

    private View.OnClickListener backButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Index 0 means the WebView is on its first page and has nowhere to go back to, so the
            // button closes the screen.
            if (webView.copyBackForwardList().getCurrentIndex() == 0) {
                Intent intent = new Intent();
                // The intent carries no extras.
                MenuActivity.this.setResult(RESULT_CANCELED, intent);
                MenuActivity.this.finish();

                // finish does not stop this method, so the history is still cleared after finish
                // is called.
                webView.clearHistory();
            } else {
                // On any later page the button goes back one step in the WebView instead of
                // leaving the screen.
                webView.goBack();
            }
        }
    };

}
