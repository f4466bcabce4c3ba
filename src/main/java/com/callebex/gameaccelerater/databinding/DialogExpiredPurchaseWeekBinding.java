/*
 * Binds the dialog_expired_purchase_week layout: a RelativeLayout root holding two ImageViews and
 * five TextViews, all required. inflate creates the tree, optionally appends it to parent, and
 * forwards it to bind. bind resolves the seven views one after another and passes them, with the
 * cast root, to the private constructor. A missing view ends the chain, and its id, converted to a
 * resource name, becomes the message of a NullPointerException.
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

public final class DialogExpiredPurchaseWeekBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvOpenPurchase;

  @NonNull
  public final TextView tvPayNow;

  /**
   * Private so that instances come only from bind, which ensures every argument is non-null.
   */
  private DialogExpiredPurchaseWeekBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iv,
      @NonNull ImageView ivClose, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull TextView tvOpenPurchase, @NonNull TextView tvPayNow) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivClose = ivClose;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvOpenPurchase = tvOpenPurchase;
    this.tvPayNow = tvPayNow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExpiredPurchaseWeekBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller must place getRoot() in a dialog or container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExpiredPurchaseWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the root's XML layout_ attributes become
    // LayoutParams for parent without adding the root yet.
    View root = inflater.inflate(R.layout.dialog_expired_purchase_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExpiredPurchaseWeekBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error names the missing view.
    int id;
    missingId: {
      // Seven lookups run in field order. A layout missing only tvPayNow still performs the first
      // six lookups before breaking out with id set to R.id.tvPayNow.
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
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

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tvOpenPurchase;
      TextView tvOpenPurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPurchase == null) {
        break missingId;
      }

      id = R.id.tvPayNow;
      TextView tvPayNow = ViewBindings.findChildViewById(rootView, id);
      if (tvPayNow == null) {
        break missingId;
      }

      return new DialogExpiredPurchaseWeekBinding((RelativeLayout) rootView, iv, ivClose, tv1, tv2,
          tv3, tvOpenPurchase, tvPayNow);
    }
    // getResourceName turns the int id back into its package:type/entry name, which can be matched
    // against the layout XML directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
