// Stand-in for Umeng push (not served): registration fails; no message ever arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

/** No push service here: registration reports failure and the handlers never get a message. */
public class PushAgent {
  private static PushAgent instance;

  private UmengNotificationClickHandler notificationClickHandler;

  public static synchronized PushAgent getInstance(Context context) {
    if (instance == null) {
      instance = new PushAgent();
    }
    return instance;
  }

  public void register(UPushRegisterCallback callback) {
    callback.onFailure("-1", "push service not available");
  }

  public void onAppStart() {}

  public UmengNotificationClickHandler getNotificationClickHandler() {
    return notificationClickHandler;
  }

  public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    notificationClickHandler = handler;
  }

  public void setMessageHandler(UmengMessageHandler handler) {}
}
