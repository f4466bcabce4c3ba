// Stand-in for Honor IAP (not served): the order answer, with the cashier page to open.
package com.hihonor.iap.sdk.bean;

import android.content.Intent;

public class ProductOrderIntentResult {
  private Intent intent;

  public Intent getIntent() {
    return intent;
  }
}
