// Stand-in for Honor IAP (not served): the product-query answer.
package com.hihonor.iap.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoResult {
  private final List<Object> productInfos = new ArrayList<>();

  public List<Object> getProductInfos() {
    return productInfos;
  }
}
