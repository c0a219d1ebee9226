package com.gardero.mtr.widget;

import android.app.Activity;

/**
 * Applies the library's window style to an activity shown as a sheet over the game.
 */
public class StyleHelper {

	public static void apply(Activity activity)
	{
		TranslucentHelper.makeTranslucent(activity);
	}
}
