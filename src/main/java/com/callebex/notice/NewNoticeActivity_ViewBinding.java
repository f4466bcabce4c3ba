/*
 * Binds the activity's web view field and puts a debouncing click listener on the settings button
 * that calls onSettingClick; unbind undoes both.
 */
package com.callebex.notice;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeng.socialize.core.R;

public class NewNoticeActivity_ViewBinding implements Unbinder {
  private NewNoticeActivity target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  private View settingView;

  @UiThread
  public NewNoticeActivity_ViewBinding(NewNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewNoticeActivity_ViewBinding(final NewNoticeActivity target, View source) {
    this.target = target;

    // webView is resolved through the imported library's R class, while the button id uses the
    // app's own R class by its full name.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, com.callebex.gameaccelerater.R.id.tv_setting, "method 'onSettingClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    // Clearing the listener drops its reference to the activity once the bindings are cleared.
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
