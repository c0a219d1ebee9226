/*
 * register installs an instance as the process-wide default uncaught-exception handler and keeps
 * whatever handler was set before. Each uncaught exception is recorded as an app_crash event
 * holding the exception text and thread name. It is then passed to that earlier handler.
 */
package com.tornero.exception.handling;

import android.content.Context;

import com.tornero.analytics.VAnalyser;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the app's uncaught exceptions as analytics events, then hands them on to the handler
 * that was in place before.
 */
public class VErrorHandler implements Thread.UncaughtExceptionHandler
{
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	private VErrorHandler(Context context, Thread.UncaughtExceptionHandler previous)
	{
		this.context = context;
		this.previous = previous;
	}

	public static void register(Context context)
	{
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skips installing when a VErrorHandler is already the default, so a second register call
		// does not chain the handler to itself and record each crash twice.
		if (!(current instanceof VErrorHandler))
			Thread.setDefaultUncaughtExceptionHandler(new VErrorHandler(context.getApplicationContext(), current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// Wrapped so that a failure while recording still lets the earlier handler run.
		try
		{
			Map<String, String> seg = new HashMap<String, String>();
			seg.put("exception", ex.toString());
			seg.put("thread", thread.getName());
			VAnalyser.getInstance().recordEvent(context, "app_crash", seg, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// With no earlier handler, the exception ends here once it has been recorded.
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
