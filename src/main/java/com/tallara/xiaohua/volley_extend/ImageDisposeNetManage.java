/*
 * Implements Volley's image cache on external storage, with one file per picture in a folder named
 * after the app's package. getBitmap decodes the file for a key when it exists, and putBitmap
 * writes a bitmap to it, making the folder on the way. Keys that differ only in requested size,
 * and URLs with the same last segment, share one file.
 */
package com.tallara.xiaohua.volley_extend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.volley.toolbox.ImageLoader;
import com.velrivex.xiaohua.GameApp;
import com.tallara.xiaohua.comm.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存：每张图存为大图缓存目录（与 ImageShowController 的 oldPath 相同）下的一个文件，
 * 文件名取 URL 最后一段，ImageShowController 的下载和保存按同一个名字读取
 */
public class ImageDisposeNetManage implements ImageLoader.ImageCache {
    /**
     * Worked out once when the class loads, from the external storage root and the package name,
     * so GameApp's instance must exist by then.
     */
    private static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GameApp.getInstance().getPackageName() + "/.image_cache_file";

    /**
     * The key is Volley's cache key, which ends with the URL, so its last segment is the URL's.
     */
    private File fileFor(String key) {
        return new File(CACHE_PATH + "/" + key.substring(key.lastIndexOf("/") + 1));
    }

    @Override
    public Bitmap getBitmap(String url) {
        File file = fileFor(url);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null for a file it cannot decode, and the caller then sees a miss.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        File file = fileFor(url);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG names keep PNG; anything else is written as JPEG.
            Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 100 gives the least JPEG loss and is ignored for PNG.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtils.e("保存图片失败:" + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
    }
}
