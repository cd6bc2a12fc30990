/*
 * Writes error and info lines to the Android log under one tag, with fixed text for null input.
 */
package com.telrovik.astqa.logging;

import android.util.Log;

public class TagLogger {
    private String tag = "iftaLog";

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void logError(Exception e) {
        if (e != null) {
            // A null message becomes the text "null" through the concatenation.
            Log.e(tag, "" + e.getLocalizedMessage());
        } else {
            Log.e(tag, "No error message found");
        }
    }

    public void logInfo(String msg) {
        if (msg != null) {
            Log.i(tag, msg);
        } else {
            Log.i(tag, "no data send on logger");
        }
    }
}
