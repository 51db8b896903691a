package com.weltaria.share;

import android.app.Activity;

public class DBTShare {
	private static DBTShare instance;

	public static synchronized DBTShare getInstance() {
		if (instance == null) {
			instance = new DBTShare();
		}
		return instance;
	}

	// The share SDK stand-in needs no set-up.
	public void init(Activity activity) {
	}
}
