/*
 * Shows a one-key share panel for three kinds of content taken from a ShareInfor: a picture file,
 * a web link or the app itself. Each method fills a new OnekeyShare, attaches the caller's
 * listener for the share result and shows the panel. The path field means a file path, a link or a
 * package name, depending on the method.
 */
package com.tallara.xiaohua.comm.utils;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.weltaria.common.BaseActivityHelper;
import com.tallara.xiaohua.model.local.ShareInfor;

/**
 * 分享：图片、链接、应用
 */
public class ShareApp {

    /**
     * 分享图片，info 的 path 为图片文件路径
     */
    public static void sharePic(ShareInfor info, PlatformActionListener listener) {
        // Unlike the other two methods, this one shows the panel in the context held by the
        // ShareInfor.
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(info.getPath());
        oks.setCallback(listener);
        oks.show(info.getContext());
    }

    /**
     * 分享链接：path 为链接，title 标题，desc 文字，iconPath 封面图地址
     */
    public static void sharePart(Context ctx, ShareInfor info, PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(info.getTitle());
        oks.setTitleUrl(info.getPath());
        oks.setText(info.getDesc());
        oks.setUrl(info.getPath());
        oks.setImageUrl(info.getIconPath());
        oks.setCallback(listener);
        oks.show(ctx);
    }

    /**
     * 分享应用：title 应用名，desc 介绍，path 包名。下载链接与 PicManager 的二维码链接相同：
     * 在线参数 "ShareUrl" 不为空时用它，否则用按包名拼出的应用商店链接。
     */
    public static void shareData(Context ctx, ShareInfor info, PlatformActionListener listener) {
        // A non-empty online ShareUrl wins, and the package name in path is used only when that
        // value is null or empty.
        String shareUrl = BaseActivityHelper.getOnlineConfigParams("ShareUrl");
        if (shareUrl == null || shareUrl.isEmpty()) {
            shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + info.getPath();
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(info.getTitle());
        // The title link and the shared link are the same address, so tapping either opens the
        // same page.
        oks.setTitleUrl(shareUrl);
        oks.setText(info.getDesc());
        oks.setUrl(shareUrl);
        oks.setCallback(listener);
        oks.show(ctx);
    }
}
