// Stand-in for Umeng share (not served): the share-board click listener.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
  void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform);
}
