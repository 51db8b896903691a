/*
 * Holds one process-wide address string, set and read through static accessors.
 */
package com.weltaria.game;

public class GameActHelper {
	// 传给游戏引擎的地址
	private static String globeIntent;

	public static void setGlobeIntent(String url) {
		globeIntent = url;
	}

	public static String getGlobeIntent() {
		// Null until setGlobeIntent is first called.
		return globeIntent;
	}
}
