/*
 * Writes debug and info lines to Logcat only while the shared static isDebug flag is set. It
 * starts true, so logging stays on until init(false) is called.
 */
package com.zenvitra.baselib.utils;

import android.util.Log;

/**
 * Debug logging that init(false) silences (release builds).
 */
public class LogUtils {

    private static final String TAG = "jmitem";
    private static boolean isDebug = true;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        if (isDebug) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }
}
