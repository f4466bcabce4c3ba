// Stand-in for Honor IAP (not served): an already finished call; listeners run when added.
package com.hihonor.iap.sdk.tasks;

import com.hihonor.iap.sdk.IapException;

public final class Task<T> {
  private final T result;
  private final IapException error;

  private Task(T result, IapException error) {
    this.result = result;
    this.error = error;
  }

  public static <T> Task<T> success(T result) {
    return new Task<>(result, null);
  }

  public static <T> Task<T> failure(IapException error) {
    return new Task<>(null, error);
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
    if (error == null) {
      listener.onSuccess(result);
    }
    return this;
  }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    if (error != null) {
      listener.onFailure(error);
    }
    return this;
  }
}
