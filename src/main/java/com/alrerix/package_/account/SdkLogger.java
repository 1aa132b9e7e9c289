/*
 * Sends every message to logcat under the one tag SWSdk; log and debug both write at debug level,
 * and String.valueOf turns a null message into "null".
 */
package com.alrerix.package_.account;

import android.util.Log;

/**
 * The channel SDK's log, under one tag.
 */
public class SdkLogger {

    public static final String TAG = "SWSdk";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
