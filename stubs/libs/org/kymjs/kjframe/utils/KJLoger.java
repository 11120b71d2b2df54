// Stand-in for KJFrame's logger (not served by any registry): writes to logcat.
package org.kymjs.kjframe.utils;

import android.util.Log;

public final class KJLoger {
    private KJLoger() {
    }

    public static void debug(String msg) {
        Log.d("KJLoger", msg);
    }
}
