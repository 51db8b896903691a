package com.tallara.xiaohua.service.pic;

import android.content.Context;
import android.widget.ImageView;

/**
 * 大图浏览的一页，图片按比例完整居中显示
 */
public class PicImageView extends ImageView {

    /**
     * width and height are the gallery's size when the page is made. The page fills the gallery
     * through its layout params and FIT_CENTER scales the picture into it, so they are not kept.
     */
    public PicImageView(Context context, int width, int height) {
        super(context);
        initShow();
    }

    /**
     * Puts the picture back to its first display: whole, centred, scaled to fit.
     */
    public void initShow() {
        setScaleType(ScaleType.FIT_CENTER);
        invalidate();
    }
}
