/*
 * Makes an activity's window translucent at run time by calling Activity's hidden
 * convertToTranslucent through reflection. On Lollipop and later it uses the two-argument form and
 * passes along the activity's current ActivityOptions; on earlier versions it uses the
 * one-argument form. Both paths pass a null listener, and any failure is swallowed, leaving the
 * activity unchanged.
 */
package com.gardero.mtr.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class TranslucentHelper {

	@SuppressLint("NewApi")
	public static void makeTranslucent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			convertTranslucentLollipop(activity);
		} else {
			convertTranslucentLegacy(activity);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void convertTranslucentLegacy(Activity activity) {
		try {
			Class[] classes = Activity.class.getDeclaredClasses();
			int len = classes.length;
			Class translucentConversionListenerClazz = null;
			// Keeps the last nested class whose name contains TranslucentConversionListener; it is
			// needed only to match the method signature.
			for (int i = 0; i < len; ++i) {
				if (classes[i].getSimpleName().contains(
						"TranslucentConversionListener")) {
					translucentConversionListenerClazz = classes[i];
				}
			}

			Method convertToTranslucent = Activity.class.getDeclaredMethod(
					"convertToTranslucent", translucentConversionListenerClazz);

			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, new Object[] { null });
		} catch (Throwable t) {
		}
	}

	@SuppressLint("NewApi")
	private static void convertTranslucentLollipop(Activity activity) {
		try {
			Method method = Activity.class.getDeclaredMethod("getActivityOptions");
			method.setAccessible(true);
			// Read through another hidden method and passed on as the second argument.
			Object ao = method.invoke(activity);
			
			{
				Class[] classes = Activity.class.getDeclaredClasses();
				int len = classes.length;
				Class translucentConversionListenerClazz = null;
				for (int i = 0; i < len; ++i) {
					if (classes[i].getSimpleName().contains("TranslucentConversionListener")) {
						translucentConversionListenerClazz = classes[i];
					}
				}

				@SuppressWarnings("unchecked")
				Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz,ActivityOptions.class);

				convertToTranslucent.setAccessible(true);
				convertToTranslucent.invoke(activity,null,ao);

			}
		} catch (Throwable t) {
		}
	}
}
