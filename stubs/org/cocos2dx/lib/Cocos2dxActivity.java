// Stand-in for the Cocos2d-x game engine's activity, which cannot be had here: it keeps the
// running game activity for getContext() and hands the back key to showExitGame().
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	@Override
	public void onBackPressed() {
		showExitGame();
	}

	// The game activity overrides this to show its exit dialog.
	public void showExitGame() {
	}
}
