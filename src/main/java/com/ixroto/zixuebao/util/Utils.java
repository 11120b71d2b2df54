/*
 * Holds small context helpers: saved log text, the app's version name and the display size in
 * pixels.
 */
package com.ixroto.zixuebao.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * A public static string that any class can read or replace.
     */
    public static String logStringCache = "";

    public static String getLogText(Context context) {
        // Returns an empty string when nothing has been saved under log_text.
        return context.getSharedPreferences("log", Context.MODE_PRIVATE).getString("log_text", "");
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the result is an empty string rather than an
            // exception.
            return "";
        }
    }

    public static int getWidth(Context context) {
        // These are raw pixels of the current display metrics, so width and height swap when the
        // orientation changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
