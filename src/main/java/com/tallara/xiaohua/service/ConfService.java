/*
 * Loads configuration objects from a stored parameter, falling back to the bundled asset
 * config/conf.properties. Both getters read the parameter through GlobalUtil, parse it as
 * ButtonPoint, then parse one of its nested JSON strings into LocalConf or Favourable. The
 * fallback reads the same key from the asset's key/value map instead. Failures are logged and end
 * in null, so callers must handle a null result.
 */
package com.tallara.xiaohua.service;

import android.content.Context;

import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.LogUtils;
import com.tallara.xiaohua.comm.utils.StaticTools;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.model.local.conf.LocalConf;
import com.tallara.xiaohua.model.net.conf.ButtonPoint;
import com.tallara.xiaohua.model.net.conf.Favourable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 配置文件服务
 */
public class ConfService {
    /**
     * Held weakly so the service does not keep a Context alive. Once it is cleared, get() returns
     * null, so the getAssets() calls throw inside their try blocks, get logged, and the method
     * returns null.
     */
    private WeakReference<Context> weakReference;

    public ConfService(Context context) {
        weakReference = new WeakReference<Context>(context);
    }

    public LocalConf getLastConf() {
        String param = GlobalUtil.getParam(weakReference.get(),
                Constants.getInstance());
        ButtonPoint point = StaticTools.getGson().fromJson(param,
                ButtonPoint.class);
        // Only a null ButtonPoint triggers the asset fallback here; a point without btnTime goes
        // to the else branch instead.
        if (point == null) { // 本地精选配置文件
            InputStream inputStream = null;
            try {
                // LoadFile turns the asset into key/value pairs, and the btnTime entry holds the
                // JSON text for LocalConf.
                inputStream = weakReference.get().getAssets()
                        .open("config/conf.properties");
                Map<String, String> conf = new LoadFile()
                        .getMapFromFile(inputStream);
                return StaticTools.getGson().fromJson(
                        conf.get("btnTime"), LocalConf.class);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            } finally {
                // Runs after the return inside try as well as after an exception, so the asset
                // stream is always closed. A close failure is only logged and does not change the
                // result.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(e.getMessage());
                    }
                }
            }
        } else {
            try {
                return StaticTools.getGson().fromJson(
                        point.getBtnTime(),
                        LocalConf.class);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        // Reached only after a logged exception in either branch.
        return null;
    }

    /**
     * Same flow as getLastConf but builds Favourable from commenttime. A stored parameter without
     * commenttime uses the asset entry too.
     */
    public Favourable getFavourable() {
        String param = GlobalUtil.getParam(weakReference.get(),
                Constants.getInstance());
        ButtonPoint point = StaticTools.getGson().fromJson(param,
                ButtonPoint.class);
        if (point == null || point.getCommenttime() == null) { // 本地精选配置文件
            InputStream inputStream = null;
            try {
                inputStream = weakReference.get().getAssets()
                        .open("config/conf.properties");
                Map<String, String> conf = new LoadFile()
                        .getMapFromFile(inputStream);
                return StaticTools.getGson().fromJson(
                        conf.get("commenttime"), Favourable.class);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(e.getMessage());
                    }
                }
            }
        } else {
            try {
                return StaticTools.getGson().fromJson(
                        point.getCommenttime(),
                        Favourable.class);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
        return null;
    }

    public void initConfByNet() {
    }
}
