// Stand-in for the push SDK (not served by any registry): a push service is a host; this starts nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
