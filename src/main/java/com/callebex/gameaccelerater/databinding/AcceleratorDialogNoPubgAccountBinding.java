/*
 * Gives typed references to fifteen children of one dialog layout whose root is a RelativeLayout.
 * Both inflate overloads create the view tree and then hand it to bind, and callers holding an
 * already inflated view can call bind directly. bind looks up each child by ID in a fixed order
 * and calls the private constructor only after every lookup has succeeded, so no public field of a
 * returned instance is null. getRoot returns the exact view that bind received.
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

public final class AcceleratorDialogNoPubgAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llTv2;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv31;

  @NonNull
  public final TextView tv32;

  @NonNull
  public final TextView tv33;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvInviteFriends;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvRegisterGuide;

  @NonNull
  public final TextView tvSubscription;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvWatchAd;

  @NonNull
  public final View viewInterval;

  /**
   * Private, so the only instances are the ones bind builds after all fifteen lookups pass; the
   * constructor stores the references without checking them again.
   */
  private AcceleratorDialogNoPubgAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout llTv2, @NonNull TextView tv1,
      @NonNull TextView tv3, @NonNull TextView tv31, @NonNull TextView tv32,
      @NonNull TextView tv33, @NonNull TextView tvCancel, @NonNull TextView tvInviteFriends,
      @NonNull TextView tvPay, @NonNull TextView tvRegisterGuide, @NonNull TextView tvSubscription,
      @NonNull TextView tvTips, @NonNull TextView tvWatchAd, @NonNull View viewInterval) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llTv2 = llTv2;
    this.tv1 = tv1;
    this.tv3 = tv3;
    this.tv31 = tv31;
    this.tv32 = tv32;
    this.tv33 = tv33;
    this.tvCancel = tvCancel;
    this.tvInviteFriends = tvInviteFriends;
    this.tvPay = tvPay;
    this.tvRegisterGuide = tvRegisterGuide;
    this.tvSubscription = tvSubscription;
    this.tvTips = tvTips;
    this.tvWatchAd = tvWatchAd;
    this.viewInterval = viewInterval;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcceleratorDialogNoPubgAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to resolve the root's layout_ attributes
    // against, so they are not applied and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcceleratorDialogNoPubgAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that it can supply layout params from the root's layout_
    // attributes; attaching is always false here and is left to the step below.
    View root = inflater.inflate(R.layout.accelerator_dialog_no_pubg_account, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceleratorDialogNoPubgAccountBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is then reported in the exception.
    int id;
    // Lookups run in field order and stop at the first null. For example, if ivClose is found but
    // llTv2 is not, id holds R.id.llTv2 when control leaves the block, and the remaining thirteen
    // lookups never run.
    missingId: {
      id = R.id.ivClose;
      // ViewBindings.findChildViewById searches only below rootView, so the root itself does not
      // satisfy a lookup even if it carries the ID.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llTv2;
      LinearLayout llTv2 = ViewBindings.findChildViewById(rootView, id);
      if (llTv2 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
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

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvInviteFriends;
      TextView tvInviteFriends = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteFriends == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvRegisterGuide;
      TextView tvRegisterGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterGuide == null) {
        break missingId;
      }

      id = R.id.tvSubscription;
      TextView tvSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscription == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvWatchAd;
      TextView tvWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAd == null) {
        break missingId;
      }

      id = R.id.viewInterval;
      View viewInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewInterval == null) {
        break missingId;
      }

      // The cast is a precondition on the caller: a root that is not a RelativeLayout throws
      // ClassCastException here even after every child was found.
      return new AcceleratorDialogNoPubgAccountBinding((RelativeLayout) rootView, ivClose, llTv2,
          tv1, tv3, tv31, tv32, tv33, tvCancel, tvInviteFriends, tvPay, tvRegisterGuide,
          tvSubscription, tvTips, tvWatchAd, viewInterval);
    }
    // getResourceName gives the full package:type/entry form, so in the example above the message
    // ends in the app package followed by :id/llTv2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
