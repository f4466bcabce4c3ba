/*
 * Binds the loading_dialog layout, giving access to an inner LinearLayout and a ProgressBar under
 * the LinearLayout root. Both inflate overloads end in bind, which fails with a
 * NullPointerException when either child is absent.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A descendant whose id is LinearLayout, found by a search below the root, so it is a different
   * view from rootView.
   */
  @NonNull
  public final LinearLayout LinearLayout;

  @NonNull
  public final ProgressBar progressBar1;

  private LoadingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout, @NonNull ProgressBar progressBar1) {
    this.rootView = rootView;
    this.LinearLayout = LinearLayout;
    this.progressBar1 = progressBar1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters; attaching is done by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before each search, so the failure path can name the missing view.
      id = R.id.LinearLayout;
      LinearLayout LinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      // In the cast, LinearLayout names the type, while the argument after rootView is the local
      // view found above.
      return new LoadingDialogBinding((LinearLayout) rootView, LinearLayout, progressBar1);
    }
    // Example: if the inner LinearLayout is found but progressBar1 is not, id is R.id.progressBar1
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
