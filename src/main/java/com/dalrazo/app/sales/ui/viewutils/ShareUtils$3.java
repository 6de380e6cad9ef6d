package com.dalrazo.app.sales.ui.viewutils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Share board listener that ignores every click.
 */
final class ShareUtils$3
  implements ShareBoardlistener
{
  @Override
  public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {}
}
