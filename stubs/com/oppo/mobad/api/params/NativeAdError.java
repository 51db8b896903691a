// Stand-in for the OPPO ad SDK, which cannot be had here: it has no ads.
package com.oppo.mobad.api.params;

public class NativeAdError {
	private int code;
	private String msg;

	public NativeAdError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "NativeAdError{code=" + code + ", msg=" + msg + "}";
	}
}
