/*
 * Gives typed references to ten children of a dialog layout whose root is a RelativeLayout. Each
 * inflate overload builds the view tree and passes it to bind, which checks the children one by
 * one. A binding is built only once all ten have been found, so every field of a returned instance
 * is non-null.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class AcceleratorDialogPubgSubSuccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Declared as RelativeLayout, and bind assigns its lookup result to that type, so a child of
   * another view class under this ID fails that assignment with ClassCastException.
   */
  @NonNull
  public final RelativeLayout llConfirm;

  @NonNull
  public final LinearLayout llTv3;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv31;

  @NonNull
  public final TextView tv32;

  @NonNull
  public final TextView tv33;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private, so instances exist only after bind has found all ten children.
   */
  private AcceleratorDialogPubgSubSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull RelativeLayout llConfirm, @NonNull LinearLayout llTv3,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv31, @NonNull TextView tv32,
      @NonNull TextView tv33, @NonNull TextView tv4, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llConfirm = llConfirm;
    this.llTv3 = llTv3;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv31 = tv31;
    this.tv32 = tv32;
    this.tv33 = tv33;
    this.tv4 = tv4;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcceleratorDialogPubgSubSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to anything; the caller must place getRoot() into a container or
    // window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcceleratorDialogPubgSubSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent, when given, only supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.accelerator_dialog_pubg_sub_success, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceleratorDialogPubgSubSuccessBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is then reported in the exception.
    int id;
    // For example, if the first eight lookups succeed and tv4 is missing, id is R.id.tv4 when the
    // block is left, and tvConfirm is never searched for.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llConfirm;
      RelativeLayout llConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llConfirm == null) {
        break missingId;
      }

      id = R.id.llTv3;
      LinearLayout llTv3 = ViewBindings.findChildViewById(rootView, id);
      if (llTv3 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv31;
      TextView tv31 = ViewBindings.findChildViewById(rootView, id);
      if (tv31 == null) {
        break missingId;
      }

      id = R.id.tv32;
      TextView tv32 = ViewBindings.findChildViewById(rootView, id);
      if (tv32 == null) {
        break missingId;
      }

      id = R.id.tv33;
      TextView tv33 = ViewBindings.findChildViewById(rootView, id);
      if (tv33 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new AcceleratorDialogPubgSubSuccessBinding((RelativeLayout) rootView, ivClose,
          llConfirm, llTv3, tv1, tv2, tv31, tv32, tv33, tv4, tvConfirm);
    }
    // Turns the numeric ID into its package:id/entry name, so the exception message names the
    // first missing child rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
