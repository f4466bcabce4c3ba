package com.callebex.launcher;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** A page load ends for the app as on a phone: its WebViewClient hears the start and the finish, and a loaded page has a height (it fits the view). */
@Implements(WebView.class)
public class ShadowHostWebView extends ShadowWebView {
  @RealObject private WebView web;

  public ShadowHostWebView() {
    performSuccessfulPageLoadClientCallbacks();
  }

  @Implementation
  protected int getContentHeight() {
    return getLastLoadedUrl() == null ? 0 : Math.max(1, (int) (web.getHeight() / web.getResources().getDisplayMetrics().density));
  }
}
