/*
 * Only forwards to StartAct, then finishes so it does not stay on the back stack.
 */
package com.velrivex.xiaohua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this,StartAct.class);
		startActivity(intent);
		finish();
	}

}
