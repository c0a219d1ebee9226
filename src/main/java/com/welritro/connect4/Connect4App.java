/*
 * Holds the shared-preferences file name, the keys for the game's settings, and a global debug
 * flag that is off by default.
 */
package com.welritro.connect4;

import android.app.Application;

public class Connect4App extends Application {
	
	// Shared preferences
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String PREFS_POWER = "power";
	public static final String PREFS_DIFF = "difficulty";
	public static final String PREFS_TURN = "turn";
	public static final String PREFS_PLAY = "player";
	public static final String PREFS_SOUND = "sound";
	
	public static boolean DEBUG = false;
}
