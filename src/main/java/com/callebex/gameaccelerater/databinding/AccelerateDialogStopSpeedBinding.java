/*
 * Wraps the accelerate_dialog_stop_speed layout, exposing its root LinearLayout and the tvCancel
 * and tvConfirm text views. The inflate overloads create the view tree and call bind, which finds
 * tvCancel and then tvConfirm under the root and throws a NullPointerException naming the first
 * one missing, so no binding is ever built with a null view.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for accelerate_dialog_stop_speed. */
public final class AccelerateDialogStopSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private AccelerateDialogStopSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type narrows ViewBinding's View to LinearLayout, so callers need no cast to use
    // the root as a LinearLayout.
    return rootView;
  }

  @NonNull
  public static AccelerateDialogStopSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccelerateDialogStopSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and adding the view afterwards keeps root as the inflated
    // layout for bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.accelerate_dialog_stop_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccelerateDialogStopSpeedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // A missing tvCancel ends the search before tvConfirm is looked up, so only the first
      // missing view appears in the error.
      TextView tvCancel = ViewBindings.findChildViewById(rootView, R.id.tvCancel);
      if (tvCancel == null) {
        id = R.id.tvCancel;
        break missingId;
      }
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, R.id.tvConfirm);
      if (tvConfirm == null) {
        id = R.id.tvConfirm;
        break missingId;
      }
      // The root must be a LinearLayout; tvCancel and tvConfirm share a type, so their order must
      // match the constructor's parameters.
      return new AccelerateDialogStopSpeedBinding((LinearLayout) rootView, tvCancel, tvConfirm);
    }
    // The message shows the resource name, e.g. com.callebex.gameaccelerater:id/tvConfirm when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
