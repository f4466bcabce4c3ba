// Stand-in for Umeng push (not served): the click handler the app extends; the defaults do nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
  public void openActivity(Context context, UMessage msg) {}

  public void dealWithCustomAction(Context context, UMessage msg) {}

  public void dismissNotification(Context context, UMessage msg) {}

  public void launchApp(Context context, UMessage msg) {}
}
