/*
 * A fragment that shows a joke web page in a WebView and answers the page's native requests. The
 * page loads the first time the fragment is shown with a network connection; otherwise a notice is
 * shown, and tapping it retries. Requests from page scripts pass through JsCallNative to
 * operateJsRequst.specificExe. That method starts shares, opens collection pages in NewsActivity
 * and broadcasts bottom-navigation flags. The lifecycle order matters: onAttach sets up the
 * activity reference, the animations and the timer, and onCreateView builds the bridge, before any
 * click or show event uses them.
 */
package com.tallara.xiaohua.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.reflect.TypeToken;
import com.velrivex.xiaohua.R;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.activity.NewsActivity;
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
import com.tallara.xiaohua.model.local.conf.LocalConf;
import com.tallara.xiaohua.service.dialog.DialogManager;
import com.tallara.xiaohua.service.pic.PicManager;
import com.tallara.xiaohua.utils.NetConfParam;
import com.tallara.xiaohua.utils.NetStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FragmentCap extends Fragment {

    private ImageView collectBut;
    /**
     * Set when the collect button is tapped; the next onStart pops the dialog manager's dialog and
     * clears it, but only while the fragment is visible.
     */
    private boolean dialogCheck = false;
    /**
     * Stays false until a load actually starts, so the page loads once, while a show or a notice
     * tap with no network retries later.
     */
    private boolean firstShow;

    /**
     * Blocks overlapping shares: set when a share starts, cleared by a share callback or by the
     * timer task after 1 or 2 seconds. For example, a second "shareText" call within 2000 ms
     * returns null and does nothing.
     */
    private boolean isDisShare;
    private ImageView loadingImage;
    private RelativeLayout navtop;
    private int navtopHeight;
    private RelativeLayout unnetnotic;
    /**
     * Static and public, so it can be reached without an instance; each onCreateView replaces it
     * and onDetach clears it.
     */
    public static WebView webView;
    private Timer timer;
    private DialogManager dialogManager;
    private JsCallNative jsCallNative;
    /**
     * Spinner for the loading image, loaded from R.anim.circu and turned at a constant rate by the
     * linear interpolator.
     */
    private Animation animation;
    /**
     * Fade played on the no-network notice, built by getAlphaAnimationIn.
     */
    private Animation animation1;
    /**
     * The activity is held weakly; every use of a context or an intent source in this class goes
     * through get().
     */
    private WeakReference<Activity> weakReference;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.unnetnotic:
                    // Tapping the notice reruns the show logic, which checks the network again and
                    // loads the page if it is now available.
                    unnetnotic.startAnimation(animation1);
                    onHiddenChanged(false);
                    break;
                case R.id.collectBut:
                    BaseActivityHelper.onEvent("shouye", "shoucang");
                    // The dialog itself waits for the next onStart, after the fragment comes back
                    // into view.
                    dialogCheck = true;
                    // Sends the page the string that NativeResult builds for "enterColle", through
                    // the same bridge that loads the page.
                    jsCallNative.requstUrl(NativeResult.getResponsString("enterColle", ""));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Only passes titles on to the default handling, so no title is shown anywhere.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            // Tapped links or links flagged with "dbtopenother" open in a separate page. An opaque
            // URI such as mailto: has no query.
            String params = uri.isOpaque() ? null : uri.getQueryParameter("dbtopenother");
            // A known hit-test type means the navigation came from an element the user touched;
            // such links, and links carrying the flag, go to NewsActivity. For example, a script
            // redirect to "joke.html?page=2" stays in this view, while the same link with
            // "dbtopenother=1" opens a new page.
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result.getType() != WebView.HitTestResult.UNKNOWN_TYPE || params != null) {
                WebUrl webUrl = new WebUrl();
                webUrl.setUrl(url);
                Intent intent = new Intent(weakReference.get(), NewsActivity.class);
                intent.putExtra("webUrl", webUrl);
                startActivity(intent);
            } else {
                // Returning true below stops the WebView from loading on its own, so pages that
                // stay here have to be loaded explicitly.
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, redirects included, so the spinner started in
            // onHiddenChanged is always cleared once loading ends.
            hideLoading();
            super.onPageFinished(view, url);
        }

    };
    /**
     * Only specificExe does any work; the other bridge callbacks are empty, and shareURL only
     * writes a log line.
     */
    private OperateJsRequst operateJsRequst = new OperateJsRequst() {
        @Override
        public void autoAjustWindow() {

        }

        @Override
        public void openUrlWithShareIcon(OpenUrlWithShareIconParam param) {
        }

        @Override
        public void openUrlWithRIcon(OpenUrlWithRIconParam param) {
        }

        @Override
        public void openUrlChgNav(OperateJsRequstEntity responseJsJson) {
        }

        @Override
        public void shareURL(ShareURLParam shareURLParam) {
            Log.d("methed", "");
        }

        @Override
        public void chgNavStyle(ChgNavStyleParam responseJsJson) {
        }

        // Dispatches on the method name sent by the page. It returns NativeResult(true) for
        // picture, video and noise shares that pass the guard, and null for every other case,
        // including a share blocked by the guard and any unknown method.
        @Override
        public NativeResult specificExe(JsCallNative.JsJson jsJson) {
            String methed = jsJson.getMethod();
            final String data = jsJson.getData();
            if ("shareText".equals(methed)) {
                if (isDisShare) {
                    return null;
                }
                isDisShare = true;
                // Releases the guard after 2000 ms even if the share never calls back; purge drops
                // cancelled tasks from the timer's queue.
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        timer.purge();
                        isDisShare = false;
                    }
                };

                timer.schedule(timerTask, 2000L);
                UserApp.showToast("正在生成分享...");
                // Parsing and picture work run on a new thread, so the bridge call returns at
                // once. If the data parses to null, the thread quits quietly and only the timer
                // releases the guard.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        PicManager picManager = new PicManager(weakReference.get()
                                .getApplicationContext());
                        ContentText contentText = StaticTools.getGson().fromJson(data,
                                ContentText.class);
                        if (contentText == null) {
                            return;
                        }
                        // createPic is given the content text and reports a file path on success;
                        // that path is shared as a picture.
                        picManager.createPic(contentText.getContent(), new Success() {

                            @Override
                            public void success(String sucessPath) {
                                ShareInfor shareInfor = new ShareInfor(weakReference.get());
                                shareInfor.setPath(sucessPath);
                                ShareApp.sharePic(shareInfor, new PlatformActionListener() {

                                    @Override
                                    public void onError(Platform platform, int action, Throwable throwable) {
                                        isDisShare = false;
                                        UserApp.showToast("分享失败");
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int action,
                                                           HashMap<String, Object> res) {
                                        isDisShare = false;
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
                                // Failure only shows a toast; the guard is released by the timer
                                // task.
                                UserApp.showToast("分享失败");

                            }
                        });
                    }
                }).start();
                return null;

            }
            if ("sharePic".equals(methed)) {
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

                // Picture shares use a shorter 1000 ms guard window than text shares.
                timer.schedule(timerTask, 1000L);
                UserApp.showToast("正在生成分享...");
                SharePic sharePic = StaticTools.getGson().fromJson(data, SharePic.class);
                if (sharePic != null) {
                    ShareInfor shareInfor = new ShareInfor(weakReference.get());
                    // Null fields become empty strings and the others are trimmed. For example,
                    // author " abc " gives the description "来自@abc", and a null author gives
                    // "来自@".
                    shareInfor.setPath(sharePic.getJumpUrl() == null ? "" : sharePic.getJumpUrl().trim());
                    shareInfor.setTitle( sharePic.getTitle() == null ? "" :  sharePic.getTitle().trim());
                    shareInfor.setDesc("来自@" +  (sharePic.getAuthor() == null ? "" : sharePic.getAuthor().trim()));
                    shareInfor.setIconPath(sharePic.getCoverUrl() == null ? "" : sharePic.getCoverUrl().trim());
                    ShareApp.sharePart(weakReference.get(), shareInfor, new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            isDisShare = false;
                            UserApp.showToast("分享失败");
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            isDisShare = false;
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            isDisShare = false;
                            UserApp.showToast("分享取消");
                        }
                    });
                }
                // True is returned even when the data parses to null and nothing is shared.
                return new NativeResult(true);
            }
            // Video and noise shares are handled the same way, with a 1000 ms guard.
            if ("shareVideo".equals(methed) || "shareNoise".equals(methed)) {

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

                timer.schedule(timerTask, 1000L);
                UserApp.showToast("正在生成分享...");
                ShareVideo shareVideo = StaticTools.getGson().fromJson(data, ShareVideo.class);
                if (shareVideo != null) {
                    ShareInfor shareInfor = new ShareInfor(weakReference.get());
                    shareInfor.setTitle(shareVideo.getTitle() == null ? "" : shareVideo.getTitle().trim());
                    // Unlike the picture branch, the jump URL is passed on without trimming or a
                    // null default.
                    shareInfor.setPath(shareVideo.getJumpUrl());
                    shareInfor.setDesc("来自@" + (shareVideo.getAuthor() == null ? "" : shareVideo.getAuthor().trim()));
                    shareInfor.setIconPath(shareVideo.getCoverUrl() == null ? "" : shareVideo.getCoverUrl().trim());
                    ShareApp.sharePart(weakReference.get(), shareInfor, new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            isDisShare = false;
                            UserApp.showToast("分享失败");
                        }

                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                            isDisShare = false;
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            isDisShare = false;
                            UserApp.showToast("分享取消");
                        }
                    });
                }
                return new NativeResult(true);
            }
            // The data is a JSON object of strings; its "url" entry opens in NewsActivity, and a
            // missing key gives a null URL.
            if ("respCollen".equals(methed)) {
                Map<String, String> map = StaticTools.getGson().fromJson(data, new TypeToken<Map<String, String>>() {
                }.getType());

                if (map != null) {
                    WebUrl webUrl = new WebUrl();
                    webUrl.setUrl(map.get("url"));

                    Intent intent = new Intent(weakReference.get(), NewsActivity.class);
                    intent.putExtra("webUrl", webUrl);
                    startActivity(intent);
                }
                return null;
            }
            // The flag in "clickFlag" is broadcast under the action "com.dobest.bottomnav" as the
            // extra "MAP". It is sent only when the flag is "0" or "1", and both values send the
            // same intent.
            if ("clickModal".equals(methed)) {
                Map<String, String> map = StaticTools.getGson().fromJson(data, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null) {
                    String modal = map.get("clickFlag");
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.dobest.bottomnav");
                    mIntent.putExtra("MAP", modal);
                    if ("0".equals(modal)) {
                        weakReference.get().sendBroadcast(mIntent);
                    } else if ("1".equals(modal)) {
                        weakReference.get().sendBroadcast(mIntent);
                    }
                }

                return null;
            }
            return null;
        }
    };


    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public FragmentCap() {
    }

    /**
     * The LocalConf argument is ignored.
     */
    public FragmentCap(LocalConf localConf) {

    }

    /**
     * Runs before onCreate and onCreateView, so the activity reference, both animations and the
     * timer exist before anything uses them.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        weakReference = new WeakReference<Activity>(activity);
        animation1 = getAlphaAnimationIn();
        animation = AnimationUtils.loadAnimation(weakReference.get(), R.anim.circu);
        animation.setInterpolator(new LinearInterpolator());
        timer = new Timer();
    }

    public void onDetach() {
        super.onDetach();
        // The static page goes with its activity, and so does the share timer's thread.
        webView = null;
        // A cancelled Timer cannot schedule again, so onAttach builds a new one for the next
        // attachment.
        timer.cancel();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity reference set in onAttach.
        dialogManager = new DialogManager(weakReference.get());
    }

    public void onStart() {
        super.onStart();
        // isVisible is true only while the fragment is added, not hidden, and its view is shown,
        // so a pending dialog waits until then.
        if (isVisible() && dialogCheck) {
            dialogManager.popDeapOrNor();
            dialogCheck = false;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_cappage, container, false);
        webView = (WebView) view.findViewById(R.id.captionWebView);
        collectBut = (ImageView) view.findViewById(R.id.collectBut);
        collectBut.setOnClickListener(onClickListener);
        unnetnotic = (RelativeLayout) view.findViewById(R.id.unnetnotic);
        unnetnotic.setOnClickListener(onClickListener);
        loadingImage = (ImageView) view.findViewById(R.id.loadingimage);
        // Binds page requests to operateJsRequst. It is built here because the click listener,
        // onHiddenChanged, onResume and onPause all use jsCallNative.
        jsCallNative = new JsCallNative(webView, operateJsRequst,
                Constants.getInstance(), GlobalConstants.getInstance());
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        navtop = (RelativeLayout) view
                .findViewById(R.id.navtop);
        return view;
    }

    /**
     * Called by the framework on show and hide transitions, and directly by a tap on the notice.
     * Only a show with firstShow still false does anything.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (firstShow == false) {
                if (NetStatus.isNetworkAvailable(weakReference.get())) {
                    firstShow = true;
                    unnetnotic.setVisibility(View.GONE);
                    showLoading();
                    // The address comes from NetConfParam.getNewsUrl, given ContantUrl.URL_CAP and
                    // the key "newsTabUrl", and it is loaded through the bridge.
                    jsCallNative.requstUrl(NetConfParam.getNewsUrl(weakReference.get(), ContantUrl.URL_CAP, "newsTabUrl"));
                } else {
                    unnetnotic.startAnimation(animation1);
                    unnetnotic.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Resumes the WebView together with the fragment, undoing onPause.
        jsCallNative.getWebView().onResume();
    }

    public void onPause() {
        super.onPause();
        // Pauses the WebView's work while the fragment is paused.
        jsCallNative.getWebView().onPause();
    }


    /**
     * Fades a view from opaque to transparent over 100 ms, slowing toward the end.
     */
    public Animation getAlphaAnimationIn() {
        Animation mAnimationIn = new AlphaAnimation(1.0f, 0.0f);
        mAnimationIn.setInterpolator(new DecelerateInterpolator());
        mAnimationIn.setDuration(100);
        return mAnimationIn;
    }

    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        // Runs the spinner set up in onAttach; hideLoading clears it.
        loadingImage.setAnimation(animation);
    }

    private void hideLoading() {
        loadingImage.setVisibility(View.GONE);
        // Stops the spinner as well as hiding the image.
        loadingImage.clearAnimation();
    }
}
