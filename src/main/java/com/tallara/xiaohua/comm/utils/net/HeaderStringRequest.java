/*
 * A Volley StringRequest that carries one caller-supplied map as both its headers and its form
 * parameters.
 */
package com.tallara.xiaohua.comm.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 可以自定义头文件的StringRequest
 */
public class HeaderStringRequest extends StringRequest {
    /**
     * When this is null, both getters below fall back to the defaults of StringRequest.
     */
    private HashMap<String, String> paramsMap = null;

    public HeaderStringRequest(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.paramsMap = paramsMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley reads these as a body only for methods that have one, such as POST, so for GET
        // only the headers matter.
        return paramsMap != null ? paramsMap : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return paramsMap != null ? paramsMap : super.getHeaders();
    }
}
