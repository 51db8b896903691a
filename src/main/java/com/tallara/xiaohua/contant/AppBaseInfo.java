/*
 * Lazily created singleton that gives AppBaseInfoParent this app's values: the application
 * context, the app id from Constants, page paths under the copy root, and the last saved H5
 * version.
 */
package com.tallara.xiaohua.contant;

import android.content.Context;

import com.velrivex.xiaohua.GameApp;
import com.weltaria.app.common.AppBaseInfoParent;
import com.weltaria.app.common.GlobalComUtil;

public class AppBaseInfo extends AppBaseInfoParent {
    private AppBaseInfo() {
        super();
    }

    /**
     * Created on the first call and reused after that.
     */
    public static AppBaseInfo instance() {
        if (info == null) {
            info = new AppBaseInfo();
        }
        return info;
    }

    private static AppBaseInfo info = null;

    public String rootPath() {
        return getCopypathRoot();
    }
    @Override
    public Context getContext() {
        return GameApp.getInstance();
    }
    @Override
    public String getAppId() {
        return Constants.AppId;
    }
    @Override
    public String getFindUrl() {
        return "";
    }
    @Override
    public String getMineUrl() {
        return getCopypathRoot() + "life.html";
    }
    @Override
    public String getOldSetting() {
        return OLD_SETTING;
    }
    @Override
    public String getLastUpver() {
        // Falls back to "2" when nothing is stored under "h5_version_save".
        return GlobalComUtil.getSharePrefParamValue(getContext(), "h5_version_save", "2");
    }
    private static String OLD_SETTING = "old_setting";
}
