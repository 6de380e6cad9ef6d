package com.dalrazo.app.sales.ui.viewutils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share listener that ignores every result.
 */
final class ShareUtils$2
  implements UMShareListener
{
  @Override
  public void onCancel(SHARE_MEDIA shareMedia) {}
  
  @Override
  public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {}
  
  @Override
  public void onResult(SHARE_MEDIA shareMedia) {}
}
