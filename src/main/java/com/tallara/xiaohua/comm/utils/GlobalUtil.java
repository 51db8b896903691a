/*
 * Static helpers for an Android app, grouped around four jobs: device and process checks, JSON and
 * preference access, the web-page bridge, and building and saving share images. For the bridge,
 * getErrMessage builds the "code"/"msg" map that a getJsUrl overload wraps, together with a
 * result, into JSON or a "javascript:" call string. For share images, a getBitmapByView* method
 * renders a view or bitmap on a new thread and passes it to a toConformBitmap overload. That
 * overload appends a white footer holding a QR code and a footer image, writes the result as PNG
 * to the screenshot path, and reports through Success. getSharePrefParamValue,
 * setSharePrefParamValue and getParam share one preferences file named after the package, and
 * showHintWind keeps its last toast in a static field.
 */
package com.tallara.xiaohua.comm.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.tallara.xiaohua.model.local.ContantAppInfor;
import com.tallara.xiaohua.model.local.CutPicInfor;
import com.tallara.xiaohua.model.local.GlobalConfConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalUtil {

    /**
     * 判断网络是否可用
     *
     * @param context Context对象
     */
    public static boolean isNetworkAvailable(Context context) {
        // Reports true as soon as any network returned by getAllNetworkInfo is in the CONNECTED
        // state; a missing service or a null array gives false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 获取当前的进程名
     */
    public static String getCurProcessName(Context context) {
        // Finds the running-process entry whose pid matches this process and returns its name, or
        // "" when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }


    /**
     * 判断当前的进程是否为主线程
     */
    public static boolean isMainThread(Context context) {

        // Returns true only when the current process name equals the package name, which is the
        // name of the app's default process; any other process name, or "" from a failed lookup,
        // gives false.
        String curProcessName = getCurProcessName(context);

        String pkgName = context.getPackageName();

        if (curProcessName.equals(pkgName)) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Stacks bottom under top on a canvas as wide as top and as tall as both. For example, top
     * 1080x1920 and bottom 600 high give a 1080x2520 bitmap whose footer is filled white. Bottom
     * is then scaled into a rectangle inset by 200 px on every side: (200, 2120, 880, 2320). Both
     * inputs are recycled, so callers must not use them afterwards.
     */
    public static Bitmap toConformBitmap(Bitmap top, Bitmap bottom) {
        int kebianwidth = top.getWidth();
        int kebiaoheight = top.getHeight();
        int footerheight = bottom.getHeight();
        Bitmap newbmp = Bitmap.createBitmap(kebianwidth, kebiaoheight + footerheight,
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(top, 0, 0, null);// 在 0，0坐标开始画入topBitmap

        Bitmap footerBg = Bitmap.createBitmap(kebianwidth, footerheight, Bitmap.Config.ARGB_8888);
        Canvas footerCanvas = new Canvas(footerBg);
        footerCanvas.drawColor(Color.WHITE);
        cv.drawBitmap(footerBg, 0, kebiaoheight, null);
        RectF rectF = new RectF();
        Rect rect = new Rect(0, 0, bottom.getWidth(), bottom.getHeight());
        int i = 200;
        // The 200 px inset is applied on all four sides, so a footer 400 px or less in height, or
        // a width of 400 px or less, leaves an empty or inverted target rectangle.
        rectF.set(i, kebiaoheight + i, kebianwidth - i, kebiaoheight + footerheight - i);
        cv.drawBitmap(bottom, rect, rectF, null);
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();
        top.recycle();
        bottom.recycle();
        return newbmp;
    }


    /**
     * 将json字符串转化为实例类
     */
    public static <T> T getJsonClass(String jsonString, Class<T> cls) {
        // Any parse failure is caught and logged, so a null return means either a failed parse or
        // a null result from fastjson.
        T t = null;
        try {
            t = JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * 将json按字符串转化为实例类
     */
    public static <T> List<T> getJsonList(String jsonString, Class<T> cls) {
        List<T> list = null;
        try {
            // Same pattern as getJsonClass: on an exception the method returns null rather than
            // throwing.
            list = JSON.parseArray(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 将json按字符串转化为实例类
     */
    public static List<HashMap<String, Object>> getJsonMaps(String jsonString) {
        // Starts from an empty list, so a string that throws during parsing yields an empty list
        // instead of null.
        List<HashMap<String, Object>> maps = new ArrayList<HashMap<String, Object>>();
        try {
            // The anonymous TypeReference subclass keeps the generic type
            // List<HashMap<String,Object>>, so fastjson builds HashMaps rather than its own
            // JSONObject type.
            maps = JSON.parseObject(jsonString, new TypeReference<List<HashMap<String, Object>>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }


    public static String getAppVersion(Context ctx, String packageName) {
        String appver = "";
        try {
            // Flag 0 asks for no extra package data; versionName is read directly and "" is
            // returned when the package is not installed.
            appver = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appver;
    }


    public static String getAppId(String packageName) {
        String appId = "";
        // Maps a single known package name to a fixed id; every other package gets "".
        if (packageName.equals("com.youliang.wannianli")) {
            appId = "1002";
        }
        return appId;

    }

    /**
     * 据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncation. Example: 10 dp at density
        // 2.0 gives 20.5, which becomes 20 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding: 45 px at density 3.0 gives 15.5, which becomes
        // 15 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Reads WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS by reflection and sets it on the
     * window, using the same value as both flags and mask, so only that bit changes.
     */
    public static void setImmersion(Window window) {
        //API版本4.4 （? ：KITKAT）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏

            /*反射代码*/
            //步骤1：通过Class类的forName方法来获取需要反射类
            Class<?> c = null;
            try {
                c = Class.forName("android.view.WindowManager$LayoutParams");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            //步骤2：获取需要反射类的属性／方法
            Object o = null;
            try {
                o = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }


            Field field = null;
            try {
                field = c.getField("FLAG_TRANSLUCENT_STATUS");
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            // If the reflected value cannot be read or parsed, x stays 0, and setFlags(0, 0)
            // leaves the window unchanged.
            int x = 0;
            try {
                x = Integer.parseInt(field.get(o).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            window.setFlags(x, x);
        }
    }


    /**
     * 从系统参数中获得参数值
     *
     * @param name 参数名
     */
    public static String getSharePrefParamValue(Context ctx, String name, String defValue) {

        // Every preference helper here uses the same private file named after the package, so
        // values written by setSharePrefParamValue are the ones read back by this method and by
        // getParam.
        SharedPreferences app_params = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

        return app_params.getString(name, defValue);
    }


    /**
     * 设置系统参数值
     */
    public static void setSharePrefParamValue(Context ctx, String name, String value) {

        SharedPreferences app_params = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

        // commit writes to disk synchronously on the calling thread and returns only after the
        // write finishes.
        app_params.edit().putString(name, value).commit();
    }


    /**
     * Installs a bundled zip once: if the file at getFindUrl already exists, nothing is done.
     * Otherwise an empty file is created at zip path + zip name, and a background task fills it
     * through ZipUtil.copyFile and unzips it into the document path.
     */
    public static void DPH5(Context context, ContantAppInfor contantAppInfor) {

        final File save_data = new File(contantAppInfor.getZipPath());
        // The full zip file path is a plain string concatenation, so getZipPath must already end
        // with a path separator.
        final File filex = new File(contantAppInfor.getZipPath() + contantAppInfor.getZIP_NAME());

        if (!save_data.exists()) {
            save_data.mkdirs();
        } else {
            LogUtils.e("文件已经存在");
        }
        File backup_file = new File(contantAppInfor.getFindUrl());
        if (!backup_file.exists()) {

            try {
                filex.createNewFile();
            } catch (IOException e) {
                LogUtils.e("创建文件失败:" + e.toString());
            }
            AsyncTask<String, Integer, String> getInstallZip = new AsyncTask<String, Integer, String>() {

                @Override
                protected String doInBackground(String... params) {
                    // Runs off the UI thread; a copy or unzip failure is only logged and is never
                    // reported to the caller.
                    ZipUtil.copyFile(context, filex, contantAppInfor.getZIP_NAME());

                    try {

                        File save_data = new File(contantAppInfor.getDocumentPath());

                        if (!save_data.exists()) {
                            save_data.mkdirs();
                        }

                        ZipUtil.UnZipFolder(contantAppInfor.getZipPath() + contantAppInfor.getZIP_NAME(), contantAppInfor.getDocumentPath());


                    } catch (Exception e) {
                        LogUtils.e("解压文件失败:" + e.toString());
                    }

                    return null;
                }
            };
            // execute returns at once, so the extraction may still be running when DPH5 returns.
            getInstallZip.execute();


        }
    }


    /**
     * @return String
     * @Description: 获取Umeng ID
     */
    public static String getUmengID(Context ctx, GlobalConfConstants globalConfConstants) {
        // Reads an application meta-data entry whose key comes from globalConfConstants; a missing
        // entry, a missing bundle or any lookup error leaves the result as "".
        String s = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String value = bundle.getString(globalConfConstants.getUMENGKEY());
            if (value != null)
                s = value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }


    public static HashMap<String, String> getErrMessage(String code, String message) {
        // Keys "code" and "msg" form the "err" object that the getJsUrl overloads place beside
        // "result".
        HashMap<String, String> err = new HashMap<>();
        err.put("code", code);
        err.put("msg", message);
        return err;
    }


    public static String getLang(Context ctx) {

        // Returns only the language part of the current configuration locale, without region.
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }


    public static String getParam(Context context, ContantAppInfor contantAppInfor) {

        // Reads the preference stored under the key given by getOldSetting, with "" when it is
        // absent.
        return GlobalUtil.getSharePrefParamValue(context, contantAppInfor.getOldSetting(), "");
    }


    public static String getJsUrl(HashMap<String, String> error, HashMap<String, Object> result) {
        // An ordered JSONObject keeps insertion order, so "err" is always serialized before
        // "result".
        JSONObject getResult = new JSONObject(true);
        getResult.put("err", error);
        getResult.put("result", result);
        // Plain JSON: NativeResult.getResponsString escapes it for the page's JS string.
        return getResult.toJSONString();
    }

    /**
     * Builds a "javascript:fn('...')" string that passes the JSON as a single-quoted JS string.
     * Backslashes are doubled before quotes are escaped; in the reverse order, the backslash added
     * before each quote would itself be doubled. Example: a value it's becomes it\'s inside the
     * quotes.
     */
    public static String getJsUrl(String callfunction, HashMap<String, String> error, HashMap<String, Object> result) {
        JSONObject getResult = new JSONObject(true);
        getResult.put("err", error);
        getResult.put("result", result);
        // 转义单引号，避免跳出 JS 字符串
        return "javascript:" + callfunction + "('" + getResult.toJSONString().replaceAll("\\\\", "\\\\\\\\").replace("'", "\\'") + "')";
    }


    /**
     * Same as the map overload, except that result is a list and serializes as a JSON array.
     */
    public static String getJsUrl(String callfunction, HashMap<String, String> error, List<?> result) {
        JSONObject getResult = new JSONObject(true);
        getResult.put("err", error);
        getResult.put("result", result);
        // 转义单引号，避免跳出 JS 字符串
        return "javascript:" + callfunction + "('" + getResult.toJSONString().replaceAll("\\\\", "\\\\\\\\").replace("'", "\\'") + "')";
    }


    /**
     * loading 对话框
     */

    public static Dialog createLoadingDialog(Context context, String msg) {

        // The view is inflated without a parent, and only its inner dialog_view layout is passed
        // to the dialog, stretched to match the parent in both directions.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(com.velrivex.xiaohua.R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(com.velrivex.xiaohua.R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(com.velrivex.xiaohua.R.id.tipTextView);// 提示文字

        tipTextView.setText(msg);// 设置加载信息

        // The dialog is returned unshown; showing and dismissing it is left to the caller.
        Dialog loadingDialog = new Dialog(context, com.velrivex.xiaohua.R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }

    /**
     * Holds the most recent toast; each showHintWind call replaces it with a new instance.
     */
    public static Toast toast;


    public static void showHintWind(Context context, String info) {

        View v = LayoutInflater.from(context).inflate(com.velrivex.xiaohua.R.layout.toas_layout, null);

        // Makes the custom view non-focusable so that showing the toast does not take focus from
        // the current screen.
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);

        TextView tv = (TextView) v.findViewById(com.velrivex.xiaohua.R.id.toasinfo);
        tv.setText(info);
        //消除toast对焦点及点击事件的影响
        toast = new Toast(context);

        toast.setDuration(Toast.LENGTH_SHORT);
        // Centers the toast with no offset, overriding the default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.setView(v);


        toast.show();
    }

    /**
     * 根据手机分辨率分辨率
     */
    public static int changeDensity(Context ctx, int data) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Treats data as measured at density 2 and scales it to the device. Example: 100 at
        // density 3.0 gives 150.5, which becomes 150 px.
        return (int) ((data * density) / 2 + 0.5f);
    }

    /**
     * 截取webview
     */
    public static Bitmap captureWebView(WebView webView) {
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // capturePicture records the page's full content, so the bitmap takes the picture's size
        // rather than the visible view's size.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        canvas.save();
        canvas.restore();
        webView.destroyDrawingCache();
        return bmp;
    }

    /**
     * Runs on a new thread and does work only when the view's layout-params height is zero or
     * negative, such as MATCH_PARENT or WRAP_CONTENT. It then uses the view's actual height with
     * the width from cutPicInfor, and Success is called back on that worker thread.
     */
    public static void getBitmapByViewb(final CutPicInfor cutPicInfor, final int resouseId, final Success success, final GlobalConfConstants globalConfConstants) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                int height = cutPicInfor.getView().getLayoutParams().height;

                if (height <= 0) {

                    height = cutPicInfor.getView().getHeight();

                    Bitmap bitmap = Bitmap.createBitmap(cutPicInfor.getWidth(), height,

                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);

                    cutPicInfor.getView().draw(canvas);


                    Bitmap foot = BitmapFactory.decodeResource(cutPicInfor.getView().getResources(), resouseId);

                    // The three-argument toConformBitmap recycles both bitmap and foot, and v is
                    // the only bitmap left to write.
                    Bitmap v = toConformBitmap(bitmap, foot,

                            cutPicInfor.getView().getContext());

                    File savedir = new File(globalConfConstants.getFileSavePath());

                    if (!savedir.exists()) {

                        savedir.mkdirs();

                    }


                    FileOutputStream out = null;

                    try {

                        // A failed open reports failed and leaves out null, so the write block
                        // below is skipped and no second callback fires.
                        out = new FileOutputStream(globalConfConstants.getScreenshotPathfile());

                    } catch (FileNotFoundException e) {

                        e.printStackTrace();
                        success.failed();

                    }


                    try {

                        if (out != null) {

                            v.compress(Bitmap.CompressFormat.PNG, 100, out);

                            try {
                                out.flush();
                            } finally {
                                out.close();
                            }

                            // Only a written file is reported; a file that could not be opened
                            // has already been reported as failed.
                            success.success(globalConfConstants.getScreenshotPathfile());

                        }

                    } catch (IOException e) {

                        success.failed();
                    }

                }

            }

        }).start();

    }

    /**
     * Takes the view's drawing cache as the source image, composes it with the footer resource,
     * and saves it as PNG. The outer finally disables the drawing cache even when composing or
     * writing throws.
     */
    public static void getBitmapByView(final CutPicInfor cutPicInfor, final int resouseId, final Success success, final GlobalConfConstants globalConfConstants) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // 第一步（view到bitmap）：
                    cutPicInfor.getView().setDrawingCacheEnabled(true);
                    Bitmap bitmap = cutPicInfor.getView().getDrawingCache();
                    Bitmap foot = BitmapFactory.decodeResource(cutPicInfor.getView().getContext().getResources(), resouseId);
                    Bitmap v = toConformBitmap(bitmap, foot,
                            cutPicInfor.getView().getContext());
                    File savedir = new File(globalConfConstants.getFileSavePath());
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(globalConfConstants.getScreenshotPathfile());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        success.failed();
                    }
                    try {
                        if (out != null) {
                            v.compress(Bitmap.CompressFormat.PNG, 100, out);
                            try {
                                out.flush();
                            } finally {
                                out.close();
                            }
                            // success receives the screenshot path only after the stream has been
                            // flushed and closed without error.
                            success.success(globalConfConstants.getScreenshotPathfile());
                        }
                    } catch (IOException e) {
                        success.failed();
                    }
                } finally {
                    cutPicInfor.getView().setDrawingCacheEnabled(false);
                }


            }

        }).start();

    }

    /**
     * Appends a square white footer, as tall as the image is wide, and places the QR code and san
     * inside it, all sized in dp. Example: width 1080 at density 3 gives san in (240, h+180, 840,
     * h+900). The QR code goes in (285, h+345, 795, h+855), a 510 px square.
     */
    public static Bitmap toConformBitmap(Bitmap kebiao, Bitmap san, Context mContext) {
        int kebianwidth = kebiao.getWidth();
        // 课程表图片的高度
        int kebiaoheight = kebiao.getHeight();

        // The footer height equals the image width, which keeps the QR rectangle square: its
        // height, width - 2*is, is the same as its width.
        int footerheight = kebiao.getWidth();
        // 创建一个bitmap
        Bitmap newbmp = Bitmap.createBitmap(kebianwidth, kebiaoheight
                + footerheight, Bitmap.Config.ARGB_8888);
        // 将该图片作为画布
        Canvas cv = new Canvas(newbmp);
        // 在 0，0坐标开始画入upBitmap
        cv.drawBitmap(kebiao, 0, 0, null);
        Bitmap footerBg = Bitmap.createBitmap(kebianwidth, footerheight,
                Bitmap.Config.ARGB_8888);
        Canvas footerCanvas = new Canvas(footerBg);
        footerCanvas.drawColor(Color.WHITE);
        cv.drawBitmap(footerBg, 0, kebiaoheight, null);

        RectF rectF = new RectF();
        int iw = dip2px(mContext, 80);

        int i = dip2px(mContext, 60);

        rectF.set(iw, kebiaoheight + i, kebianwidth - iw,


                kebiaoheight + footerheight - i);
        String  shareUrl = "http://" + "a.app.qq.com" + "/" + "o" + "/" + "simple.jsp?pkgname="+
                UserApp.getAppPkgName(mContext);
        // A non-empty online "ShareUrl" parameter replaces the default store link that is built
        // from the package name.
        String  shareUrlOnline = BaseActivityHelper.getOnlineConfigParams("ShareUrl");
        if (shareUrlOnline != null&&!shareUrlOnline.isEmpty()){
            shareUrl = shareUrlOnline;
        }

        int size = dip2px(mContext, 120);
        Bitmap qrCodeBitmap = EncodingUtils.createQRCode(shareUrl, size, size,
                null, Color.BLACK, Color.WHITE);
        RectF rectFs = new RectF();
        int istop = dip2px(mContext, 115);
        int is = dip2px(mContext, 95);
        // Bottom edge = top + (width - 2*is), so the QR code keeps equal sides whatever the
        // density.
        rectFs.set(is, kebiaoheight + istop, kebianwidth - is, kebiaoheight + istop+kebianwidth-is*2);
        cv.drawBitmap(qrCodeBitmap, null, rectFs, null);

        // san is drawn after the QR code, so it is painted over any area the two rectangles share.
        cv.drawBitmap(san, null, rectF, null);

        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();
        // Recycles both inputs and the QR code; only newbmp stays valid.
        kebiao.recycle();
        san.recycle();
        qrCodeBitmap.recycle();
        return newbmp;
    }


    /**
     * Captures the view at its current width and height by drawing it onto a new bitmap, then
     * saves the composed image. A zero width or height makes createBitmap throw on the worker
     * thread, and no callback fires.
     */
    public static void getBitmapByViewab(final Context mContext, final View view, final int resouseId, final Success success, final GlobalConfConstants globalConfConstants) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                Bitmap foot = BitmapFactory.decodeResource(mContext.getResources(), resouseId);
                Bitmap v = toConformBitmap(bitmap, foot, mContext);
                File savedir = new File(globalConfConstants.getFileSavePath());
                if (!savedir.exists()) {
                    savedir.mkdirs();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(globalConfConstants.getScreenshotPathfile());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    success.failed();

                }

                try {
                    if (out != null) {
                        v.compress(Bitmap.CompressFormat.PNG, 100, out);
                        try {
                            out.flush();
                        } finally {
                            out.close();
                        }
                        success.success(globalConfConstants.getScreenshotPathfile());
                    }

                } catch (IOException e) {
                    success.failed();
                }
            }
        }).start();
    }


    /**
     * 获取app名字
     */
    public static String getAppName(Context mContext) {
        String appName = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // Resolves the app label through its resource id; null is returned when the package
            // lookup fails.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = mContext.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }


    /**
     * 分享制定的数据
     */
    public static void shareData(Context ctx,String path) {

        // Opens the share UI with only an image path set. Errors and cancellations show a toast,
        // and completion does nothing.
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(path);
        
        oks.setCallback(new PlatformActionListener() {
        	
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				UserApp.showToast("分享失败");
			}
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
			}
			@Override
			public void onCancel(Platform platform, int action) {
				UserApp.showToast("分享取消");
			}
		});
        // 启动分享GUI
        oks.show(ctx);
    }
    
    
    /**
     * 生成图片+二维码
     *
     * @param messageBitmap 消息图标
     */
    public static Bitmap toConformBitmap(Bitmap contentBitmap, Bitmap messageBitmap, Context mContext,boolean recycler) {
    	// Builds a fixed 340 px footer centered on centerY = h + 170. The 200 px QR code sits left
    	// of a vertical divider at centerX, with the 64 px icon, app name and caption to its
    	// right. Example: width 1080 gives centerX 540, the QR code in (270, h+70, 470, h+270) and
    	// the line at x 540 from h+85 to h+255.
    	int kebianwidth = contentBitmap.getWidth();
        // 课程表图片的高度
        int kebiaoheight = contentBitmap.getHeight();
        
        int footerheight = 340;
        // 创建一个bitmap
        Bitmap newbmp = Bitmap.createBitmap(kebianwidth, kebiaoheight
                + footerheight, Bitmap.Config.ARGB_8888);
        // 将该图片作为画布
        Canvas cv = new Canvas(newbmp);
        // 在 0，0坐标开始画入upBitmap
        cv.drawBitmap(contentBitmap, 0, 0, null);
        Bitmap footerBg = Bitmap.createBitmap(kebianwidth, footerheight,
                Bitmap.Config.ARGB_8888);
        Canvas footerCanvas = new Canvas(footerBg);
        footerCanvas.drawColor(Color.WHITE);
        cv.drawBitmap(footerBg, 0, kebiaoheight, null);

        String  shareUrl = "http://" + "a.app.qq.com" + "/" + "o" + "/" + "simple.jsp?pkgname="+
                UserApp.getAppPkgName(mContext);
        String  shareUrlOnline = BaseActivityHelper.getOnlineConfigParams("ShareUrl");
        if (shareUrlOnline != null&&!shareUrlOnline.isEmpty()){
            shareUrl = shareUrlOnline;
        }
        
		// All footer positions are fixed pixel offsets from this center point, so the layout does
		// not scale with screen density.
		int centerY = kebiaoheight + 170;
		int centerX = kebianwidth / 2;
		
		int size = 200;
		Bitmap qrCodeBitmap = EncodingUtils.createQRCode(shareUrl, size, size,
				null, Color.BLACK, Color.parseColor("#eeeeee"));
		RectF rectFs = new RectF();
		// The QR code's right edge sits 70 px left of the divider and the icon starts 70 px right
		// of it, which keeps the two halves symmetric.
		rectFs.set(centerX-70-size, centerY-100, centerX-70, centerY+100);
		cv.drawBitmap(qrCodeBitmap, null, rectFs, null);

		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setColor(Color.parseColor("#dedede"));
		
		cv.drawLine(centerX, centerY-85, centerX, centerY+85, paint);

		// 绘制图标
		RectF rectFIcon = new RectF(centerX+70, centerY-32-32, centerX+70+64, centerY-32+32);
		cv.drawBitmap(messageBitmap, null, rectFIcon, null);
		
		// 绘制文字
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(36);
		// The title starts 20 px after the icon's right edge (centerX+154), with its baseline at
		// centerY-19, inside the icon's vertical span.
		cv.drawText(mContext.getResources().getString(com.velrivex.xiaohua.R.string.app_name), centerX+70+64+20, centerY-32+18-5, textPaint);
		textPaint.setTextSize(28);
		textPaint.setColor(Color.parseColor("#7a7a7a"));
		// The caption aligns with the icon's left edge, and its baseline is 53 px below center.
		cv.drawText("长按识别二维码", centerX+70, centerY+25+28, textPaint);

		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();
        // contentBitmap is recycled only on request, so a caller that passes false can keep using
        // its bitmap; messageBitmap and the QR code are always recycled.
        if (recycler) {
        	contentBitmap.recycle();
		}
        messageBitmap.recycle();
        qrCodeBitmap.recycle();
        return newbmp;
    }
    

    /**
     * Composes a caller-supplied bitmap with the app icon, using recycler=false so that the bitmap
     * stays valid. It then writes the PNG on a new thread and reports to Success from that thread.
     */
    public static void getBitmapByView(final Context mContext, final Bitmap bitmap, final Success success, final GlobalConfConstants globalConfConstants) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The icon is decoded from resources here and recycled inside toConformBitmap, so
                // each call decodes a fresh copy.
                Bitmap foot = BitmapFactory.decodeResource(mContext.getResources(), com.velrivex.xiaohua.R.drawable.app_icon);
                Bitmap v = toConformBitmap(bitmap, foot, mContext,false);
                File savedir = new File(globalConfConstants.getFileSavePath());
                if (!savedir.exists()) {
                    savedir.mkdirs();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(globalConfConstants.getScreenshotPathfile());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    success.failed();

                }

                try {
                    if (out != null) {
                        v.compress(Bitmap.CompressFormat.PNG, 100, out);
                        try {
                            out.flush();
                        } finally {
                            out.close();
                        }
                        // Reached only after compress, flush and close all succeed; an IOException
                        // at any of those steps reports failed instead.
                        success.success(globalConfConstants.getScreenshotPathfile());
                    }

                } catch (IOException e) {
                    success.failed();
                }
            }
        }).start();
    }
}
