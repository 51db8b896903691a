// Stand-in for the app's native environment library, which cannot be had here: jniCall encodes
// the text with Base64 (the servers' replacement decodes it).
package com.weltaria.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UserAppEnv {
	private static final UserAppEnv appEnv = new UserAppEnv();

	public static UserAppEnv getAppEnv() {
		return appEnv;
	}

	public Object jniCall(String ver, String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
