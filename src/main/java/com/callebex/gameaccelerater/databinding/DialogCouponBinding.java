/*
 * Binds the dialog_coupon layout: a LinearLayout root with two Buttons and a TextView. inflate
 * creates the tree and delegates to bind. bind looks up each view in order and builds the binding
 * only when all three are present; otherwise it throws with the resource name of the first missing
 * id.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class DialogCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCheckCoupon;

  @NonNull
  public final Button btConfirm;

  @NonNull
  public final TextView tvCouponNum;

  private DialogCouponBinding(@NonNull LinearLayout rootView, @NonNull Button btCheckCoupon,
      @NonNull Button btConfirm, @NonNull TextView tvCouponNum) {
    this.rootView = rootView;
    this.btCheckCoupon = btCheckCoupon;
    this.btConfirm = btConfirm;
    this.tvCouponNum = tvCouponNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed to the inflater only so that root LayoutParams are generated for it;
    // attaching is done by hand just below.
    View root = inflater.inflate(R.layout.dialog_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCouponBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error names the missing view.
    int id;
    missingId: {
      // The layout ids are bt_check_coupon, bt_confirm and tv_coupon_num. Renaming one in the
      // layout without updating this lookup makes bind fail at runtime, naming that id.
      id = R.id.bt_check_coupon;
      Button btCheckCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btCheckCoupon == null) {
        break missingId;
      }

      id = R.id.bt_confirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.tv_coupon_num;
      TextView tvCouponNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponNum == null) {
        break missingId;
      }

      return new DialogCouponBinding((LinearLayout) rootView, btCheckCoupon, btConfirm,
          tvCouponNum);
    }
    // For example, a layout lacking tv_coupon_num reaches this line with id set to
    // R.id.tv_coupon_num, since both buttons were found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
