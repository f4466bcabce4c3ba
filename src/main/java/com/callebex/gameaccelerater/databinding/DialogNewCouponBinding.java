/*
 * Wraps the dialog_new_coupon layout so callers reach its coupon detail container and eight text
 * views through typed fields instead of repeated lookups. Callers get an instance from an inflate
 * overload, which builds the view tree and passes it to bind, or they call bind directly on a tree
 * that already exists. bind resolves each child by id and either hands all of them to the private
 * constructor or throws naming the first id it could not find, so a returned object never holds a
 * null field.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class DialogNewCouponBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; it is the same view that bind received, cast
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout flCouponDetail;

  @NonNull
  public final TextView tvCheckCoupon;

  @NonNull
  public final TextView tvCouponHit;

  @NonNull
  public final TextView tvCouponMoney;

  @NonNull
  public final TextView tvCouponNum;

  @NonNull
  public final TextView tvCouponNumTitle;

  @NonNull
  public final TextView tvCouponObject;

  @NonNull
  public final TextView tvCouponTime;

  @NonNull
  public final TextView tvCouponType;

  private DialogNewCouponBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout flCouponDetail, @NonNull TextView tvCheckCoupon,
      @NonNull TextView tvCouponHit, @NonNull TextView tvCouponMoney, @NonNull TextView tvCouponNum,
      @NonNull TextView tvCouponNumTitle, @NonNull TextView tvCouponObject,
      @NonNull TextView tvCouponTime, @NonNull TextView tvCouponType) {
    this.rootView = rootView;
    this.flCouponDetail = flCouponDetail;
    this.tvCheckCoupon = tvCheckCoupon;
    this.tvCouponHit = tvCouponHit;
    this.tvCouponMoney = tvCouponMoney;
    this.tvCouponNum = tvCouponNum;
    this.tvCouponNumTitle = tvCouponNumTitle;
    this.tvCouponObject = tvCouponObject;
    this.tvCouponTime = tvCouponTime;
    this.tvCouponType = tvCouponType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must add it to a dialog or window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // suited to that parent without adding the view, so the attach below happens at most once. If
    // attachToParent is true, parent must be non-null or the addView call fails.
    View root = inflater.inflate(R.layout.dialog_new_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewCouponBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup records its id and breaks out of this block, skipping the return and
    // landing on the throw below; because every break sets id first, id is always assigned there.
    // Lookups run in field order, so when several views are absent only the first one is reported.
    missingId: {
      // findChildViewById searches the children of rootView, so the root itself cannot satisfy
      // this id.
      RelativeLayout flCouponDetail = ViewBindings.findChildViewById(rootView, R.id.flCouponDetail);
      if (flCouponDetail == null) {
        id = R.id.flCouponDetail;
        break missingId;
      }
      TextView tvCheckCoupon = ViewBindings.findChildViewById(rootView, R.id.tvCheckCoupon);
      if (tvCheckCoupon == null) {
        id = R.id.tvCheckCoupon;
        break missingId;
      }
      TextView tvCouponHit = ViewBindings.findChildViewById(rootView, R.id.tvCouponHit);
      if (tvCouponHit == null) {
        id = R.id.tvCouponHit;
        break missingId;
      }
      TextView tvCouponMoney = ViewBindings.findChildViewById(rootView, R.id.tvCouponMoney);
      if (tvCouponMoney == null) {
        id = R.id.tvCouponMoney;
        break missingId;
      }
      TextView tvCouponNum = ViewBindings.findChildViewById(rootView, R.id.tvCouponNum);
      if (tvCouponNum == null) {
        id = R.id.tvCouponNum;
        break missingId;
      }
      TextView tvCouponNumTitle = ViewBindings.findChildViewById(rootView, R.id.tvCouponNumTitle);
      if (tvCouponNumTitle == null) {
        id = R.id.tvCouponNumTitle;
        break missingId;
      }
      TextView tvCouponObject = ViewBindings.findChildViewById(rootView, R.id.tvCouponObject);
      if (tvCouponObject == null) {
        id = R.id.tvCouponObject;
        break missingId;
      }
      TextView tvCouponTime = ViewBindings.findChildViewById(rootView, R.id.tvCouponTime);
      if (tvCouponTime == null) {
        id = R.id.tvCouponTime;
        break missingId;
      }
      TextView tvCouponType = ViewBindings.findChildViewById(rootView, R.id.tvCouponType);
      if (tvCouponType == null) {
        id = R.id.tvCouponType;
        break missingId;
      }
      // The cast requires the layout's root to be a RelativeLayout; any other view type throws
      // ClassCastException here, after all nine lookups have succeeded.
      return new DialogNewCouponBinding((RelativeLayout) rootView, flCouponDetail, tvCheckCoupon,
          tvCouponHit, tvCouponMoney, tvCouponNum, tvCouponNumTitle, tvCouponObject, tvCouponTime,
          tvCouponType);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing
    // tvCouponTime yields a message ending in id/tvCouponTime rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
