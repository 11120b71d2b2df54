package com.ixroto.zixuebao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @ClassName: WXEntryActivity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
