// Stand-in for Honor IAP (not served): hands out the client, which finds no payment environment.
package com.hihonor.iap.sdk;

import android.content.Context;

public final class Iap {
  private Iap() {}

  public static IapClient getIapClient(Context context, String appId, String cpId) {
    return new IapClient();
  }
}
