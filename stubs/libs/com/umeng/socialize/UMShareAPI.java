// Stand-in for Umeng share login (not served): every platform reports itself not available.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * No platform can sign in here: getPlatformInfo reports the platform not available through
 * onError.
 */
public class UMShareAPI {
  /** The action number passed to the listener for a user-info request. */
  private static final int ACTION_GET_PROFILE = 2;

  private static UMShareAPI instance;

  public static synchronized UMShareAPI get(Context context) {
    if (instance == null) {
      instance = new UMShareAPI();
    }
    return instance;
  }

  public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    listener.onStart(platform);
    listener.onError(platform, ACTION_GET_PROFILE,
        new Throwable(platform + " 登录不可用"));
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  public void setShareConfig(UMShareConfig config) {}

  public void release() {}
}
