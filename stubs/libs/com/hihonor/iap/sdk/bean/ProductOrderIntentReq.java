// Stand-in for Honor IAP (not served): the order request.
package com.hihonor.iap.sdk.bean;

public class ProductOrderIntentReq {
  private int productType;
  private String productId;
  private String developerPayload;
  private String bizOrderNo;

  public int getProductType() {
    return productType;
  }

  public void setProductType(int productType) {
    this.productType = productType;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getDeveloperPayload() {
    return developerPayload;
  }

  public void setDeveloperPayload(String developerPayload) {
    this.developerPayload = developerPayload;
  }

  public String getBizOrderNo() {
    return bizOrderNo;
  }

  public void setBizOrderNo(String bizOrderNo) {
    this.bizOrderNo = bizOrderNo;
  }
}
