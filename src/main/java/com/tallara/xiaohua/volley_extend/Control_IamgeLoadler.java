/*
 * Adds nothing to Volley's ImageLoader: requests, batching and cache lookups all follow the parent
 * class.
 */
package com.tallara.xiaohua.volley_extend;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * 图片加载，缓存由传入的 ImageCache 决定（见 ImageDisposeNetManage）
 */
public class Control_IamgeLoadler extends ImageLoader {

    public Control_IamgeLoadler(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
