package com.gardero.mtr.lib;

import android.content.Context;

/**
 * Holds the application Context that ObjectStore opens its database with.
 */
public class ContextHolder {
    private static ContextHolder instance = new ContextHolder();
    private Context context = null;

    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
