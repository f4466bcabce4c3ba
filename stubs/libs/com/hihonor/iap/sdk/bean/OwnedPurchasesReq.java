// Stand-in for Honor IAP (not served): the owned-purchases query.
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
  private int productType;
  private String continuationToken;

  public int getProductType() {
    return productType;
  }

  public void setProductType(int productType) {
    this.productType = productType;
  }

  public String getContinuationToken() {
    return continuationToken;
  }

  public void setContinuationToken(String continuationToken) {
    this.continuationToken = continuationToken;
  }
}
