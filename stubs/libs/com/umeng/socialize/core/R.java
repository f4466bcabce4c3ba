// Stand-in for the R class of Umeng share's core library (not served): the id the app binds.
package com.umeng.socialize.core;

/** As a merged build gives it: the same resource as the app's own R.id.webView. */
public final class R {
  private R() {}

  public static final class id {
    public static final int webView = com.callebex.gameaccelerater.R.id.webView;

    private id() {}
  }
}
