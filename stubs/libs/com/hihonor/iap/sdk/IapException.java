// Stand-in for Honor IAP (not served): the failure a task reports, with its error code.
package com.hihonor.iap.sdk;

public class IapException extends Exception {
  private final int errorCode;

  public IapException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
