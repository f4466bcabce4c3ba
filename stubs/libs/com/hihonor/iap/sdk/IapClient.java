// Stand-in for Honor IAP's client (not served): no environment and no purchases, so unpaid always.
package com.hihonor.iap.sdk;

import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.Task;

/**
 * The environment check fails, the owned-purchases query finds none, and product queries and
 * orders fail, so no cashier ever opens.
 */
public class IapClient {
  private static final int NO_ENVIRONMENT = -1;
  private static final String NO_ENVIRONMENT_MESSAGE = "荣耀支付环境不可用";

  public Task<Void> checkEnvReady() {
    return Task.failure(new IapException(NO_ENVIRONMENT, NO_ENVIRONMENT_MESSAGE));
  }

  public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
    return Task.success(new OwnedPurchasesResult());
  }

  public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
    return Task.failure(new IapException(NO_ENVIRONMENT, NO_ENVIRONMENT_MESSAGE));
  }

  public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
    return Task.failure(new IapException(NO_ENVIRONMENT, NO_ENVIRONMENT_MESSAGE));
  }
}
