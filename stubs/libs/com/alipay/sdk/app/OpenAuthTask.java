// Stand-in for the Alipay SDK's app-to-app authorization (not served): it answers cancelled.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {
  /** The result code handed to the callback: cancelled by the user. */
  private static final int CANCELLED = 6001;

  public OpenAuthTask(Activity activity) {}

  public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback,
      boolean showLoading) {
    callback.onResult(CANCELLED, "用户取消", null);
  }

  public enum BizType {
    AccountAuth
  }

  public interface Callback {
    void onResult(int resultCode, String memo, Bundle bundle);
  }
}
