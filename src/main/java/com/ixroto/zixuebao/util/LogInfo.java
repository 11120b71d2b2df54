/*
 * Writes error-level logs under one fixed tag.
 */
package com.ixroto.zixuebao.util;

import android.util.Log;

public class LogInfo {

    private static final String TAG = "zixuebao";

    public static void e(String msg) {
        // Concatenating with "" turns a null message into the text "null", so Log.e always gets a
        // string.
        Log.e(TAG, "" + msg);
    }
}
