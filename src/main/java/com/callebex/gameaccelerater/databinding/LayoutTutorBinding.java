/*
 * Binds the layout_tutor layout, a LinearLayout root holding a SlideLockView and a WebView, both
 * required. Inflate and bind follow the same path as the other bindings, with bind failing on the
 * first missing child.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.view.SlideLockView;

public final class LayoutTutorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SlideLockView slideLockView;

  @NonNull
  public final WebView webview;

  private LayoutTutorBinding(@NonNull LinearLayout rootView,
      @NonNull SlideLockView slideLockView, @NonNull WebView webview) {
    this.rootView = rootView;
    this.slideLockView = slideLockView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTutorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; addView attaches, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tutor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTutorBinding bind(@NonNull View rootView) {
    // Updated before each search, so the failure path names the id that was not found.
    int id;
    missingId: {
      id = R.id.slideLockView;
      // The result is cast to SlideLockView on assignment, so a view with this id of another class
      // throws ClassCastException.
      SlideLockView slideLockView = ViewBindings.findChildViewById(rootView, id);
      if (slideLockView == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new LayoutTutorBinding((LinearLayout) rootView, slideLockView, webview);
    }
    // Example: a layout with slideLockView but no webview leaves id at R.id.webview, and the
    // exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
