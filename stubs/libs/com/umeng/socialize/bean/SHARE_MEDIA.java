// Stand-in for the share SDK's platform list (not served by any registry).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The SDK's enum has more platforms, such as SINA; only four exist here.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
