// Stand-in for Umeng share (not served): sharing reports an error, the board a cancel.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * No platform can share here: share() reports an error; open() shows no board and reports it
 * closed with no platform picked (onCancel).
 */
public class ShareAction {
  private SHARE_MEDIA platform;
  private UMShareListener callback;

  public ShareAction(Activity activity) {}

  public ShareAction setPlatform(SHARE_MEDIA platform) {
    this.platform = platform;
    return this;
  }

  public ShareAction setCallback(UMShareListener callback) {
    this.callback = callback;
    return this;
  }

  public ShareAction withMedia(UMWeb media) {
    return this;
  }

  public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
    return this;
  }

  public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
    return this;
  }

  public void share() {
    if (callback != null) {
      callback.onStart(platform);
      callback.onError(platform, new Throwable(platform + " 分享不可用"));
    }
  }

  public void open() {
    if (callback != null) {
      callback.onCancel(null);
    }
  }
}
