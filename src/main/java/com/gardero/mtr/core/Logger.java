/*
 * Process-wide logger that sends debug and error messages to Android's log under a fixed tag, or
 * drops them when logging is off. The choice is held in a sink object; it is swapped and used
 * under the logger's own lock, so a logging call sees either the old sink or the new one.
 */
package com.gardero.mtr.core;

import android.util.Log;

public class Logger {
    private String tag = null;
    private static Logger instance = null;
    private LogSink delegate = null;

    private Logger()
    {
        tag= "MTrussAndroidSDK";
    }

    /**
     * GameSMT.doLog is read only when the instance is first created; later changes need
     * setLoggingEnabled.
     */
    public static Logger getInstance()
    {
        if(instance != null)
           return instance;
        instance = new Logger();
        instance.setLoggingEnabled(GameSMT.doLog);
        return instance;
    }

    public synchronized void logDebug(String string)
    {
            delegate.debug(string);
    }

    /**
     * Builds a new sink on each call; enabled picks the Android log sink, otherwise one that does
     * nothing.
     */
    public void setLoggingEnabled(boolean enabled)
    {
        synchronized (this) {
            if (enabled)
                delegate = new DebugLogSink();
            else
                delegate = new NullLogSink();
        }
    }

    public synchronized void logError(String string)
    {
        delegate.error(string);
    }

    /**
     * The two sinks let logDebug and logError call the delegate without testing a flag each time.
     */
    private interface LogSink {
        void debug(String string);
        void error(String string);
    }

    private class NullLogSink implements LogSink{

        @Override
        public void debug(String string) {

        }

        @Override
        public void error(String string) {

        }
    }

    private class DebugLogSink implements LogSink{

        @Override
        public void debug(String string) {
            Log.d(tag,string);
        }

        @Override
        public void error(String string) {
            Log.e(tag,string);
        }
    }
}
