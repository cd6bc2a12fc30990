/*
 * Lazily creates one Handler bound to the main looper on first request and returns it afterwards.
 */
package com.telrovik.astqa.toolbox;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler handler;

    public static Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
