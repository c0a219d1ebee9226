/*
 * Builds one JSON string of operating system, display, locale and app-version metrics from the
 * given context.
 */
package com.tornero.analytics;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The device and app metrics sent with every upload.
 */
class DeviceInfo
{
	static String buildInfoJson(Context context)
	{
		JSONObject json = new JSONObject();
		// One try covers every put, so if one throws, such as the package lookup, the keys already
		// added stay and a partial JSON is still returned.
		try
		{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			json.put("_os", "Android");
			json.put("_os_version", Build.VERSION.RELEASE);
			json.put("_device", Build.MODEL);
			json.put("_resolution", dm.widthPixels + "x" + dm.heightPixels);
			json.put("_density", dm.densityDpi);
			json.put("_locale", Locale.getDefault().toString());
			json.put("_app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}
}
