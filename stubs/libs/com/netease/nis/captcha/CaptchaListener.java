// Stand-in for NetEase captcha (not served): the captcha listener.
package com.netease.nis.captcha;

public interface CaptchaListener {
  void onReady();

  void onValidate(String result, String validate, String message);

  void onCancel();

  void onError(int errorCode, String message);

  void onClose();
}
