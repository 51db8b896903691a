package com.tallara.xiaohua.volley_extend;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 可以填写表单
 * @ClassName Header_StringRequest.java
 * @see com.tallara.xiaohua.volley_extend
 */
public class Header_StringRequest extends StringRequest {
    /**
     * The same map serves as both the form body and the request headers; null leaves both at
     * Volley's defaults.
     */
    private HashMap<String, String> paramsMap;
    public Header_StringRequest(int method, String url, HashMap<String, String> paramsMap,Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.paramsMap=paramsMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley reads these only when building a body, so a GET request sends no form fields.
        if(paramsMap!=null){
            return paramsMap;
        }else{
            return super.getParams();
        }
    }
    /**
     * Returns the given parameter map as the headers to send with this request,
     * or the default headers when no map was given.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(paramsMap!=null){
            return paramsMap;
        }else{
            return super.getHeaders();
        }
    }
}
