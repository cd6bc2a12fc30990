/*
 * Keeps a process-wide tag, level and weak context reference, set through a builder, and shows
 * styled toasts with that context. getBuilder hands out one cached Builder; build() writes the
 * static fields through the private constructor, whose instance is then dropped.
 */
package com.telrovik.astqa.toolbox;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class AppLogger {
    private static WeakReference<Context> contextRef;
    private static String tag;
    private static LogLevel level;
    private static Builder builder = null;

    private AppLogger(Context context, String tag, LogLevel level) {
        contextRef = new WeakReference<>(context);
        AppLogger.tag = tag;
        AppLogger.level = level;
    }

    public static Builder getBuilder(Context context) {
        // Only the first call's context is kept; later calls return the same builder and ignore
        // their argument.
        if (builder == null) {
            builder = new AppLogger.Builder(context);
        }
        return builder;
    }

    public static void showToast(String text) {
        // Requires build() to have run, since contextRef is only assigned there.
        CuteToast.makeCuteToast(contextRef.get(), text, Toast.LENGTH_SHORT).show();
    }

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    public static class Builder {
        private String tag = "IftaLog";
        private LogLevel level = LogLevel.DEBUG;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            new AppLogger(context, tag, level);
        }
    }

}
