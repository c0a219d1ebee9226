/*
 * Holds item data as a map of string keys to string values.
 */
package com.renlavel.android.gms.games.ui.activities;

import java.util.HashMap;

public class ItemMetaData {
	
	public HashMap<String, String> itemData = new HashMap<String, String>();
}
