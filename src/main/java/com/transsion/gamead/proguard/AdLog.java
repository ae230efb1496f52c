/*
 * Thin wrappers that write to the Android log at info, warning and error level under a tag the
 * caller gives.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
