// Stand-in for Honor IAP (not served): a task's success listener.
package com.hihonor.iap.sdk.tasks;

public interface OnSuccessListener<T> {
  void onSuccess(T result);
}
