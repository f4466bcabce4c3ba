// Stand-in for the Meiqia customer-service SDK (not served): no chat service here; init fails.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public final class MQConfig {
  private MQConfig() {}

  public static void init(Context context, String appKey, OnInitCallback callback) {
    callback.onFailure(-1, "美洽客服不可用");
  }
}
