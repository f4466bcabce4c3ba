// Stand-in for Honor IAP (not served): the owned-purchases answer; here always empty, no next page.
package com.hihonor.iap.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult {
  private final List<String> purchaseList = new ArrayList<>();
  private final List<String> sigList = new ArrayList<>();

  public List<String> getPurchaseList() {
    return purchaseList;
  }

  public List<String> getSigList() {
    return sigList;
  }

  public String getSigAlgorithm() {
    return null;
  }

  public String getContinueToken() {
    return null;
  }
}
