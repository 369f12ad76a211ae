/*
 * Writes exceptions and screen views to logcat under one tag. AnalyticEvent is a small builder
 * whose two fields logContentView prints, together with the context's simple class name.
 */
package ru.alsano.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs exceptions and opened screens to the system log.
 */
public class CrashlyticsHelper {
    private static final String TAG = "CrashlyticsHelper";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Exception", throwable);
    }

    public static void logContentView(Context context, AnalyticEvent event) {
        // A field that was never set prints as "null".
        Log.i(TAG, "Content view: " + event.contentType + " / " + event.contentName + " (" + context.getClass().getSimpleName() + ")");
    }

    /**
     * Each setter returns this, so an event can be built in one chain.
     */
    public static class AnalyticEvent {
        private String contentName;
        private String contentType;

        public AnalyticEvent putContentName(String contentName) {
            this.contentName = contentName;
            return this;
        }

        public AnalyticEvent putContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }
    }
}
