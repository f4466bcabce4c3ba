/*
 * Binds the share_success_dialog layout: a RelativeLayout root holding a cancel ImageView, a
 * TextView used as the negative button and a title TextView. Both inflate overloads end in bind,
 * which resolves the three views by ID in the order ivCancel, negativeButton, tvShareSuccessTitle.
 * It builds the binding only if all three are found; otherwise it throws a NullPointerException
 * naming the first missing ID.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ShareSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView tvShareSuccessTitle;

  private ShareSuccessDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCancel,
      @NonNull TextView negativeButton, @NonNull TextView tvShareSuccessTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.negativeButton = negativeButton;
    this.tvShareSuccessTitle = tvShareSuccessTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the dialog's RelativeLayout rather than parent. Attaching
    // afterwards requires a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.share_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareSuccessDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.tv_share_success_title;
      TextView tvShareSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareSuccessTitle == null) {
        break missingId;
      }

      return new ShareSuccessDialogBinding((RelativeLayout) rootView, ivCancel, negativeButton,
          tvShareSuccessTitle);
    }
    // getResourceName turns the int ID into its full resource name so the message is readable. For
    // example, if only tv_share_success_title is missing, id still holds that constant and the
    // message ends in id/tv_share_success_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
