/*
 * Shares a bean's text, title, link and image to WeChat through the Umeng share SDK, and logs an
 * analytics event when the share reports a result. Also defines a share listener and a share board
 * listener whose callbacks do nothing.
 */
package com.dalrazo.app.sales.ui.viewutils;

import android.app.Activity;

import com.dalrazo.app.sales.bean.WeiXinShareBean;
import com.dalrazo.app.sales.utils.AnalyseUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtils {
    public static void shareToWeixin(Activity activity, WeiXinShareBean weiXinShareBean) {
        // The image is built from whatever the bean's getImage returns, and is sent with the
        // bean's text, title and link.
        UMImage image = new UMImage(activity, weiXinShareBean.getImage());
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only a reported result is counted. Errors and cancels pass without any action.
                AnalyseUtils.trackEvent("app_socail_share_to_weixin", null);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(listener)
                .withText(weiXinShareBean.getText())
                .withTitle(weiXinShareBean.getTitle())
                .withTargetUrl(weiXinShareBean.getUrl())
                .withMedia(image)
                .setListenerList(listener, listener)
                .share();
    }

    /**
     * Implements each of the three share callbacks as a no-op.
     */
    static final class IgnoringShareListener
        implements UMShareListener
    {
        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {}

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {}

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {}
    }

    /**
     * Implements the share board click callback as a no-op.
     */
    static final class IgnoringShareBoardListener
        implements ShareBoardlistener
    {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {}
    }
}
