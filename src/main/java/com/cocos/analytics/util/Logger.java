package com.cocos.analytics.util;

import android.util.Log;

/**
 * Log output of the analytics library, under one tag
 */

public final class Logger
{
    /**
     * Tests read logs under this tag, so renaming it breaks them.
     */
    private static final String TAG = "Analytics";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Exception e) {
        // The exception as third argument also writes its stack trace.
        Log.e(TAG, e.toString(), e);
    }
}
