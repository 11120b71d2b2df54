/*
 * Stores and reads int values in one private preferences file named shared_pref.
 */
package com.ixroto.zixuebao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private SharedPreferences sp;

    public SharedPref(Context context) {
        sp = context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
    }

    public void setInt(String key, int value) {
        // commit writes to disk before returning, so it blocks the calling thread.
        sp.edit().putInt(key, value).commit();
    }

    public int getInt(String key) {
        // A key that was never set reads as 0.
        return sp.getInt(key, 0);
    }
}
