/*
 * Keeps the user's basic and custom details in two static maps and merges them into one JSON
 * string.
 */
package com.tornero.analytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's details given through VAnalyser.setUserData, sent as user_details.
 */
class UserProfile
{
	private static final Map<String, String> basic = new HashMap<String, String>();
	private static final Map<String, String> custom = new HashMap<String, String>();

	static void update(Map<String, String> data)
	{
		// basic only accumulates: new keys are added, repeated keys are overwritten, and nothing
		// ever removes one.
		if (data != null)
			basic.putAll(data);
	}

	static void setCustom(Map<String, String> data)
	{
		// custom is replaced as a whole on each call.
		custom.clear();
		custom.putAll(data);
	}

	static String toJsonString()
	{
		JSONObject json = new JSONObject(basic);
		try
		{
			if (!custom.isEmpty())
				json.put("custom", new JSONObject(custom));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}
}
