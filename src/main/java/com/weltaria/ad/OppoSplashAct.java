/*
 * Shows a splash screen: a full-window layout with a welcome image covers the window while an Oppo
 * SplashAd is requested. Once the ad is dismissed or fails, or configuration skips it, the
 * activity opens MainAct. Every exit goes through SkipSplash(), which only moves on when mCanJump
 * is true. onResume, onPause and the delayed Handler message all change that flag, so a skip that
 * comes while the activity is paused is held until it resumes. Back and Home presses are swallowed
 * so the splash cannot be left early.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velrivex.xiaohua.MainAct;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.weltaria.common.BaseActivityHelper;
import com.velrivex.xiaohua.Res;
import com.weltaria.common.UserApp;

public class OppoSplashAct extends Activity implements ISplashAdListener {

    private static final String TAG="mob_ad Oppo";
    private static final int MSG_SKIPSPLASH = 0;
    /**
     * Set true by onResume and false by onPause; a SkipSplash() call that finds it false only sets
     * it true, leaving the next onResume to finish the jump.
     */
    public boolean mCanJump = false;

    private RelativeLayout rootLayout;

    private static final int FETCH_TIME_OUT = 5000;
    private SplashAd mSplashAd = null;
    private Handler handler=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdsManager.getInstance().initAds(this);

        // The Handler must exist before either SkipSplash(long, boolean) call below, because that
        // method posts MSG_SKIPSPLASH to it.
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case MSG_SKIPSPLASH:
                        SkipSplash();
                        break;
                }
            }
        };

        if(AdsManager.getInstance().isNoSplash()){
            UserApp.LogD(TAG, "Splash:ShowInterstitialAd = false || 当前不展示");
            // Example: with the splash off, the welcome layout shows and after 2000 ms the message
            // calls SkipSplash(); if onResume has run by then, mCanJump is true and MainAct opens,
            // otherwise the flag is set and the next onResume opens it.
            SkipSplash(2000L, true);
            return;
        }else{
            UserApp.LogD(TAG, "Splash:start request");
            // Any exception while building the params or the SplashAd falls back to the same
            // two-second timed skip as the no-splash path.
            try{

                SplashAdParams splashAdParams = new SplashAdParams.Builder()
                        .setFetchTimeout(FETCH_TIME_OUT)
                        .setTitle(getAppName(OppoSplashAct.this)).setDesc(getAppDesc())
                        .build();
                // The activity is both host and listener, so the ISplashAdListener methods below
                // receive this ad's events.
                mSplashAd = new SplashAd(this, "8637", this, splashAdParams);
            }catch (Exception e){
                UserApp.LogD(TAG, "开屏初始化失败:"+e.toString());
                SkipSplash(2000L, true);
                return;
            }

            //创建闪屏view
            initBanhaoView();
        }
    }


    /**
     * 获取当前app Name
     * @param ctx
     * @return
     */
    private String getAppName(Context ctx ) {
        /** 获取程序的名字 */
        String appname = "";
        PackageManager pmager = null;
        ApplicationInfo appinfo = null;
        // Reads the label of the package named by UserApp.getAppPkgName from the PackageManager.
        try {
            pmager = ctx.getPackageManager();
            appinfo = pmager.getApplicationInfo(
                    UserApp.getAppPkgName(ctx),
                    0);
        } catch (final PackageManager.NameNotFoundException ex) {

        }
        appname = (String) pmager.getApplicationLabel(appinfo);// 获取程序的名字

        return appname;

    }

    /**
     * Uses the app_desc string resource when it exists and is non-empty; a missing resource (-1
     * from getIdByName) or an empty string falls back to the fixed text.
     */
    private String getAppDesc() {
        int descId = getIdByName(OppoSplashAct.this, "string", "app_desc");
        if(-1 != descId) {
            String desc = getResources().getString(descId);
            if(!desc.isEmpty())
                return desc;
        }

        return "完美应用，您的生活助手";
    }

    /**
     * 根据名称获取资源 id
     * @param context
     * @param typeName raw,drawable,mipmap, etc
     * @param name the name of resource
     * @return
     */

    public static int getIdByName(Context context,String typeName,String name){
        int id = -1 ;
        try {
            String packageName = context.getPackageName();
            // Loads the app's generated R class by name through reflection, then searches its
            // nested classes for the one matching typeName.
            Class<?> dclass = Class.forName(packageName+".R");
            Class<?>[] classes = dclass.getClasses();
            Class<?> desireClass = null ;
            for ( int i=0 ; i< classes.length;i++){
                // Nested class names have the form <package>.R$<type>, so element 1 after
                // splitting on '$' is the type, such as "string" or "drawable".
                String tempClassName = classes[i].getName().split("\\$")[1];
                if(tempClassName.equals(typeName)){
                    desireClass = classes[i] ;
                    break;
                }
            }

            // Reads the static int field named name; a missing field, like a missing R class,
            // throws and is caught, leaving -1.
            if (desireClass!=null)
                id = desireClass.getField(name).getInt(desireClass);

        }catch (Exception e){
            UserApp.LogD(TAG, name + " is not exits");
        }

        return id ;
    }

    /**
     * Opens MainAct only when mCanJump is set, otherwise just sets the flag. Example: the user
     * clicks the ad, onPause clears the flag, onAdDismissed then sets it, and the following
     * onResume calls back in and makes the jump.
     */
    private void SkipSplash(){
        if(mCanJump){
            UserApp.LogD(TAG, "Splash: 关闭开屏");
            UserApp.startActivityForResult(this, MainAct.class, true, null);

        }
        else{
            mCanJump = true;
        }
    }

    /**
     * Optionally lays the welcome layout over the window, then posts MSG_SKIPSPLASH after
     * waitTimes ms so the Handler calls SkipSplash(); a waitTimes of 0 posts nothing.
     */
    private void SkipSplash(long waitTimes, boolean isCreateBanhaoView){
        if(isCreateBanhaoView)
            initBanhaoView();

        if(waitTimes != 0){
            UserApp.LogD(TAG, "Splash: 进入主页等待:"+waitTimes);
            handler.sendEmptyMessageDelayed(MSG_SKIPSPLASH, waitTimes);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A skip that arrived while paused left mCanJump true, so it is acted on here; on a first
        // resume with no skip yet, the flag is still false and only gets set.
        if (mCanJump) {
            SkipSplash();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a skip during pause wait for the next onResume instead of
        // starting MainAct from the background.
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {

        if (mSplashAd != null) {
            // mSplashAd is still null when the no-splash or failure path returned early from
            // onCreate, hence the check.
            mSplashAd.destroyAd();// 释放广告
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ////////////////////// 广告请求回调接口//////////////////////////

    @Override
    public void onAdShow() {
        UserApp.LogD(TAG, "开屏 :onAdShow");
        // Once the ad is shown, hides the welcome layout that initBanhaoView placed over the whole
        // window.
        rootLayout.setVisibility(View.GONE);

    }

    @Override
    public void onAdFailed(String msg) {
        UserApp.LogD(TAG, "开屏 :加载广告失败，直接finish(),跳转应用主页面。"+(msg == null ? "null" : msg));
        // The welcome layout already exists from onCreate, so it is not rebuilt; MainAct opens
        // about one second later through the Handler.
        SkipSplash(1000, false);
    }

    @Override
    public void onAdClick() {
        UserApp.LogD(TAG, "开屏 :onAdClick");
    }

    @Override
    public void onAdDismissed() {
        UserApp.LogD(TAG, "开屏 :广告播放完毕或者用户点击“跳过”按钮，跳转应用主页面。");
        SkipSplash();
    }


    // ////////////////////// 闪屏view创建 //////////////////////////////

    private void initBanhaoView() {
        // Reuses one RelativeLayout and detaches it from any current parent first, since Android
        // throws IllegalStateException when a view that has a parent is added again. It is added
        // last to the decor view at full size, so it covers the window content.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (null == rootLayout) {
            rootLayout = new RelativeLayout(this);
        }
        if(null != rootLayout.getParent() ) {
            ((ViewGroup)rootLayout.getParent()).removeView(rootLayout);
        }
        decorView.addView(rootLayout,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        if (isPortrait()) {
            // setBackground only exists from API 16 (Jelly Bean), so older versions use the
            // deprecated setBackgroundDrawable with the same image.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.setBackgroundDrawable(getResources().getDrawable(Res.drawable.welcome));
            } else {
                rootLayout.setBackground(getResources().getDrawable(Res.drawable.welcome));
            }
        } else {//横屏

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.setBackgroundDrawable(getResources().getDrawable(Res.drawable.welcome2));
            } else {
                rootLayout.setBackground(getResources().getDrawable(Res.drawable.welcome2));
            }
        }

    }
    /*
	判断是否是竖屏
	 */
    public boolean isPortrait() {
        // A fixed landscape or portrait request decides directly. Any other requested value, such
        // as unspecified or sensor, falls back to comparing screen size: 1080 by 1920 gives true,
        // while a square screen gives false and gets the landscape image.
        int orien = getRequestedOrientation();
        if (orien == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return false;

        } else if (orien == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return true;

        } else {
            int width = BaseActivityHelper.getScreenWidth(this);
            int height = BaseActivityHelper.getScreenHeight(this);
            return width < height;
        }
    }
}
