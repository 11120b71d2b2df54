// Stand-in for the share SDK's WeChat callback screen (not served by any registry): does nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
