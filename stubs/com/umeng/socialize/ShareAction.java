// A plain stand-in of the Umeng WeChat share service: every share succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ShareAction {
    private SHARE_MEDIA platform;
    private final Set<UMShareListener> listeners = new LinkedHashSet<>();

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        listeners.add(listener);
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners.addAll(Arrays.asList(list));
        return this;
    }

    public void share() {
        // Posts success to every listener without opening WeChat, while real Umeng opens WeChat
        // and can report error or cancel instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener listener : listeners) {
                    listener.onResult(platform);
                }
            }
        });
    }
}
