/*
 * Writes SDK errors to the Android log under one shared tag.
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "TwSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
