/*
 * Moves page packages onto storage: it copies an asset to a file, writes downloaded package bytes
 * to a zip file and unpacks a zip into a folder. write_byte joins the steps, saving the bytes
 * first and only then unpacking them through UnZipFolder. copy and close are the shared stream
 * helpers. copyFile and write_byte catch and log their failures, while UnZipFolder throws them to
 * its caller.
 */
package com.tallara.xiaohua.comm.utils;

import android.content.Context;

import com.tallara.xiaohua.model.local.ContantAppInfor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 页面包的复制、保存与解压
 */
public class ZipUtil {

    /**
     * 把 assets 中的 assetName 复制到 file，失败只记日志
     */
    public static void copyFile(Context context, File file, String assetName) {
        // Both streams start as null so the finally block can close whichever were opened; close
        // skips null.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(file);
            copy(in, out);
        } catch (IOException e) {
            LogUtils.e("复制文件失败:" + e.toString());
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 解压 zipFile 到 outPath 目录，保留包内的目录结构
     */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // The entry name keeps its folders, so an entry "js/app.js" becomes
                // outPath/js/app.js.
                File target = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made first because a file entry may come before its
                    // folder entry, or with no folder entry at all.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        // copy stops at the -1 that ZipInputStream returns at the end of the
                        // current entry, not at the end of the zip, so the loop can move on to the
                        // next entry; zin stays open here.
                        copy(zin, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zin.close();
        }
    }

    /**
     * 下载到的更新包存为 getZipPath() + getZIP_NAME()，再解压到 getDocumentPath()，覆盖旧文件；解压成功时返回 true
     */
    public static boolean write_byte(byte[] data, ContantAppInfor contantAppInfor) {
        File zipDir = new File(contantAppInfor.getZipPath());
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        String zipFile = contantAppInfor.getZipPath() + contantAppInfor.getZIP_NAME();
        OutputStream out = null;
        try {
            out = new FileOutputStream(zipFile);
            out.write(data);
            // The zip is closed and the reference cleared before unpacking, so UnZipFolder reads a
            // complete file and the finally block does not close it a second time.
            out.close();
            out = null;
            File docDir = new File(contantAppInfor.getDocumentPath());
            if (!docDir.exists()) {
                docDir.mkdirs();
            }
            UnZipFolder(zipFile, contantAppInfor.getDocumentPath());
            // true is returned only after every entry has been unpacked without an exception; any
            // failure while writing or unpacking returns false.
            return true;
        } catch (Exception e) {
            LogUtils.e("保存更新包失败:" + e.toString());
            return false;
        } finally {
            close(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8 KB chunks and writes only the len bytes each read filled, so a short last
        // read adds no stale bytes.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
            }
        }
    }
}
