/*
 * Singleton GlobalConfConstants giving the external storage paths, the hot patch and settings
 * URLs, and the analytics key name.
 */
package com.tallara.xiaohua.contant;

import android.os.Environment;

import com.tallara.xiaohua.model.local.GlobalConfConstants;

/**
 * 全局配置常量
 */

public class GlobalConstants implements GlobalConfConstants {
    /**
     * Public and not final, so other code can replace it. The default constructor is public too,
     * so other instances can be made.
     */
    public static GlobalConstants globalConstants = new GlobalConstants();

    public static GlobalConstants getInstance() {
        return globalConstants;
    }

    public static final String UMENGIDKEY = "UMENG_APPKEY";
    /**
     * Read once when the class loads. A storage root of "/sdcard" makes ScreenshotPathfile
     * "/sdcard/Screenshot.png".
     */
    public static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String ScreenshotPathfile = FILE_SAVEPATH + "/Screenshot.png";
    public static final String HOT_PATCH_URL = "http://hotpatch.example/HotPatchServer/hotpatch/quary.do"; /**补丁升级**/
    public static final String Setting_URL = "http://compara.example/ComParamApp/conf/infor.do"; /**全局设置**/
    public static final String FIRST_INSTALL_DATE = "FIRSTINSTALLDATE"; /**第一次安装日期**/
    
    @Override
    public String getFileSavePath() {
        return FILE_SAVEPATH;
    }

    @Override
    public String getScreenshotPathfile() {
        return ScreenshotPathfile;
    }

    @Override
    public String getHotUpdata() {
        return HOT_PATCH_URL;
    }

    @Override
    public String getUMENGKEY() {
        // Returns the key name "UMENG_APPKEY" itself, not a value looked up under it.
        return UMENGIDKEY;
    }

    @Override
    public String getConfUrl() {
        return Setting_URL;
    }
}
