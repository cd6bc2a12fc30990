package com.telrovik.astqa.toolbox;

import android.content.Context;

/**
 * Holds the application context for classes that have none of their own; App sets it first.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
