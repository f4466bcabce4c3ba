// Stand-in for Umeng share (not served): the share settings the app sets.
package com.umeng.socialize;

public class UMShareConfig {
  public void isNeedAuthOnGetUserInfo(boolean need) {}
}
