/*
 * Holds one shared Logger that writes debug, info and error messages under a fixed tag; both
 * constructors are private, so callers reach logging only through LOG.
 */
package com.transsion.gamecore.util;

import android.util.Log;

public final class GameSDKUtils {
    public static final Logger LOG = new Logger();

    private GameSDKUtils() {
    }

    /** Logs under the tag GameSDK. */
    public static final class Logger {
        private static final String TAG = "GameSDK";

        private Logger() {
        }

        public void d(String message) {
            Log.d(TAG, message);
        }

        public void i(String message) {
            Log.i(TAG, message);
        }

        public void e(String message) {
            Log.e(TAG, message);
        }
    }
}
