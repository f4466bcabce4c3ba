// Stand-in for Honor IAP (not served): a task's failure listener.
package com.hihonor.iap.sdk.tasks;

import com.hihonor.iap.sdk.IapException;

public interface OnFailureListener {
  void onFailure(IapException e);
}
