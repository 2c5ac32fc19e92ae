/*
 * Formats messages with String.format and writes them to the Android log under one fixed tag, at
 * debug, warning or error level, attaching a throwable to the last two.
 */
package com.welvolor.android.utils;

import android.util.Log;

/**
 * The SDK's log, with format arguments.
 */
public class BRLogger {
    private static final String TAG = "welvolor";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void w(Throwable throwable, String format, Object... args) {
        Log.w(TAG, String.format(format, args), throwable);
    }

    public static void e(Throwable throwable, String format, Object... args) {
        Log.e(TAG, String.format(format, args), throwable);
    }
}
