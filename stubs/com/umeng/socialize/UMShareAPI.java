// A plain stand-in of the Umeng WeChat sign-in service, answering with the umeng.weixin.* system properties.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // Takes the identity from system properties instead of asking WeChat, which the real Umeng
        // call does.
        final String openid = System.getProperty("umeng.weixin.openid");
        final String unionid = System.getProperty("umeng.weixin.unionid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openid == null || unionid == null) {
                    listener.onError(platform, 0, new IllegalStateException("no WeChat identity set"));
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("openid", openid);
                data.put("unionid", unionid);
                listener.onComplete(platform, 0, data);
            }
        });
    }
}
