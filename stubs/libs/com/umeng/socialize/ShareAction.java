// Stand-in for the share SDK's share panel (not served by any registry): there is no platform app
// to share to, so open() reports onStart then onError for the first listed platform, never success.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The last share opened (lets tests read what was shared). */
    public static ShareAction last;

    private UMWeb media;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public UMWeb getMedia() {
        return media;
    }

    /**
     * The SDK shows a share board of the display list for the user to pick from; here none is
     * shown, and without a callback or platforms only last is set.
     */
    public void open() {
        last = this;
        if (listener == null || platforms.length == 0) {
            return;
        }
        final SHARE_MEDIA p = platforms[0];
        final UMShareListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(p);
            l.onError(p, new Throwable(p + " 客户端未安装"));
        });
    }
}
