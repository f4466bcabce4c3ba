// Stand-in for Umeng push (not served): the message handler the app extends; it shows nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
  public void dealWithNotificationMessage(Context context, UMessage msg) {}
}
