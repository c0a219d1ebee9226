package com.tornero.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One recorded event, kept as a line of JSON until it is uploaded.
 */
class Event
{
	public String key;
	public Map<String, String> segmentation;
	public int timestamp;
	public int count;
	public double sum;

	JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("key", key);
		json.put("count", count);
		json.put("sum", sum);
		json.put("timestamp", timestamp);
		if (segmentation != null)
			json.put("segmentation", new JSONObject(segmentation));
		return json;
	}
}
