/*
 * Finds the web view and the slide lock view in the activity's view tree and writes them into its
 * fields; unbind clears those fields again.
 */
package com.callebex.notice;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.view.SlideLockView;

public class NewDialogNoticeActivity_ViewBinding implements Unbinder {
  private NewDialogNoticeActivity target;

  @UiThread
  public NewDialogNoticeActivity_ViewBinding(NewDialogNoticeActivity target) {
    // Without an explicit source view, lookups start from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewDialogNoticeActivity_ViewBinding(NewDialogNoticeActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.slideLockView = Utils.findRequiredViewAsType(source, R.id.slideLockView, "field 'slideLockView'", SlideLockView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDialogNoticeActivity target = this.target;
    // A second unbind throws, because the first one has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.slideLockView = null;
  }
}
