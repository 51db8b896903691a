/*
 * Fetches the raw bytes at a URL through a Volley queue, with an optional byte cache from the
 * caller in front. get checks the cache first and answers at once on a hit. On a miss it queues a
 * FileRequest whose success handler stores the body in the cache and then hands it to the
 * listener, while network errors go straight to the same listener. Both flags are read on each
 * call, so a change applies to later calls.
 */
package com.tallara.xiaohua.comm.utils.net;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 用 Volley 下载文件内容（字节），用法同 Volley 的 ImageLoader
 */
public class FileLoader {

    /**
     * 文件缓存
     */
    public interface FileCache {
        /**
         * Returns null when the url has no entry; get treats null as a miss and goes to the
         * network.
         */
        byte[] getData(String url);

        void putData(String url, byte[] data);
    }

    /**
     * 下载结果回调
     */
    public interface FileListener extends Response.ErrorListener {
        /**
         * isImmediate is true when the data came from the cache during get(), false when it
         * came from the network.
         */
        void onResponse(FileContainer response, boolean isImmediate);
    }

    /**
     * 下载到的文件内容
     */
    public static class FileContainer {
        private byte[] data;

        public FileContainer(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    private RequestQueue mRequestQueue;
    private FileCache mCache;
    /** 是否先查缓存、下载后存入缓存 */
    private boolean mUseCache = true;
    /** get() 是否必须在主线程调用 */
    private boolean mMastRunMainThread = true;

    public FileLoader(RequestQueue queue, FileCache fileCache) {
        mRequestQueue = queue;
        mCache = fileCache;
    }

    public void setUseCache(boolean useCache) {
        mUseCache = useCache;
    }

    /**
     * When false, get may run on any thread, and a cache hit then calls the listener on the
     * caller's thread.
     */
    public void setmMastRunMainThread(boolean mastRunMainThread) {
        mMastRunMainThread = mastRunMainThread;
    }

    /**
     * Answers from the cache at once when it holds the url; otherwise queues a GET whose body
     * reaches the listener on the queue's delivery thread (the main thread for
     * Volley.newRequestQueue).
     */
    public void get(final String requestUrl, final FileListener listener) {
        // Checked before the cache is touched, so a wrong-thread call fails even when the data is
        // cached.
        if (mMastRunMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("FileLoader must be invoked from the main thread.");
        }
        // With caching off, the cache is neither read here nor written on the response, and every
        // call goes to the network.
        if (mUseCache) {
            byte[] cached = mCache.getData(requestUrl);
            if (cached != null) {
                listener.onResponse(new FileContainer(cached), true);
                return;
            }
        }
        // The listener also serves as the request's error listener, since FileListener extends
        // Response.ErrorListener.
        mRequestQueue.add(new FileRequest(requestUrl, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                // mUseCache is read again when the response arrives, so turning caching off in
                // between skips the store.
                if (mUseCache) {
                    mCache.putData(requestUrl, data);
                }
                listener.onResponse(new FileContainer(data), false);
            }
        }, listener));
    }

    /**
     * GET 请求，响应体原样作为结果
     */
    private static class FileRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> mListener;

        FileRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mListener = listener;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // The body is passed on unchanged; the entry built from the response headers is for
            // Volley's own HTTP cache, which is separate from FileCache.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            // Runs on the queue's delivery thread and leads to the wrapper in get, which caches
            // and then calls the FileListener.
            mListener.onResponse(response);
        }
    }
}
