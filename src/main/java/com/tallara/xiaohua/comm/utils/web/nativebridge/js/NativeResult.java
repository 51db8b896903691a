/*
 * Holds one reply to a bridge call: an Err and a result object. getJson turns them into
 * {"err":{"code":..,"msg":..},"result":..}. getResponsString wraps such text in a "javascript:"
 * URL that calls a page function with it as one single-quoted string argument. delay marks replies
 * that must not be sent back now.
 */
package com.tallara.xiaohua.comm.utils.web.nativebridge.js;

import com.tallara.xiaohua.comm.utils.StaticTools;

/**
 * native 返回结果集
 */

public class NativeResult {
    private Err err;
    private Object result;
    private boolean delay;//暂停处理（处理结果由其它方式）

    /**
     * The default Err has code "-1" and message 未知错误, and result stays null.
     */
    public NativeResult() {
        super();
        this.err = new Err();
    }
    
    public NativeResult(boolean delay) {
    	this();
        this.delay = delay;
    }

    /**
     * err must be non-null, because getErrJson and getJson call toString on it.
     */
    public NativeResult(Err err, Object result) {
        super();
        this.err = err;
        this.result = result;
    }

    public static String getResponsString(String callbackName, String returenString) {
        // For example, callback "cb" and text {"a":"it's"} give
        // javascript:cb('{\"a\":\"it\'s\"}'). A null text gives cb('null').
        return "javascript:" + callbackName + "('" + escapeJsString(returenString) + "')";
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // The extra 16 chars leave room for escapes, which each add characters.
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': builder.append("\\\\"); break;
                case '\'': builder.append("\\'"); break;
                case '"': builder.append("\\\""); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                // Written as the \x25 escape so the literal has no raw percent sign; JavaScript
                // still reads it as '%'.
                case '%': builder.append("\\x25"); break;
                // U+2028 and U+2029 count as line terminators in older JavaScript string literals,
                // so left raw they would break the call.
                case '\u2028': builder.append("\\u2028"); break;
                case '\u2029': builder.append("\\u2029"); break;
                default: builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * 获取错误结果
     *
     * @return
     */
    public String getErrJson() {
        return err.toString();
    }

    /**
     * 获取结果 对象
     *
     * @return
     */
    public String getResultJson() {
        return StaticTools.getGson().toJson(result);
    }

	public boolean isDelay() {
		return delay;
	}

	public void setDelay(boolean delay) {
		this.delay = delay;
	}
	
	/**
	 * result goes through getResultJson, so strings come out quoted and objects as JSON objects.
	 */
	public String getJson(){
		return "{\"err\":"+err.toString()+",\"result\":"+getResultJson()+"}";
	}
    
    /**
     * 错误信息
     */
    public static class Err {
        private String errCode = "-1";
        private String message; //返回的消息

        public Err() {
            super();
            this.errCode = "-1";
            this.message = "未知错误";
        }

        public Err(String errCode, String message) {
            super();
            this.errCode = errCode;
            this.message = message;
        }

        public void setInfor(String errCode, String message){
        	this.errCode =  errCode;
            this.message = message;
        }
        
        @Override
        public String toString(){
        	StringBuffer buffer = new StringBuffer();
        	buffer.append("{\"code\":").append(StaticTools.getGson().toJson(errCode)).append(",")
        	.append("\"msg\":").append(StaticTools.getGson().toJson(message))
        	.append("}");
        	return buffer.toString();
        }
    }

}
