/*
 * A Gallery for browsing large pictures; its three constructors pass straight to Gallery's for
 * creation in code, for XML inflation and with a style.
 */
package com.tallara.xiaohua.service.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 大图浏览用的 Gallery
 */
public class PicGallery extends Gallery {

    public PicGallery(Context context) {
        super(context);
    }

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
