/*
 * Gives typed access to the dialog_recharge_notice layout: an agreement row with its checkbox and
 * label, plus cancel and confirm text views. The inflate overloads build the tree and delegate to
 * bind. bind looks up all five children by id and returns a binding only when every one is
 * present; otherwise it throws with the name of the first absent id.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class DialogRechargeNoticeBinding implements ViewBinding {
  /**
   * getRoot returns this LinearLayout, which is the view passed to bind and is separate from
   * llAgreement.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogRechargeNoticeBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAgreement,
      @NonNull LinearLayout llAgreement, @NonNull TextView tvAgreement, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.llAgreement = llAgreement;
    this.tvAgreement = tvAgreement;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller places the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to derive layout params; attachment is done separately and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_recharge_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeNoticeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups proceed from cbAgreement to tvConfirm; the first null sets id and breaks to the
    // throw, so later views are never searched once one is missing.
    missingId: {
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, R.id.cbAgreement);
      if (cbAgreement == null) {
        id = R.id.cbAgreement;
        break missingId;
      }
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, R.id.llAgreement);
      if (llAgreement == null) {
        id = R.id.llAgreement;
        break missingId;
      }
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, R.id.tvAgreement);
      if (tvAgreement == null) {
        id = R.id.tvAgreement;
        break missingId;
      }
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
      // Casting to LinearLayout requires the layout's root element to be that type; otherwise
      // ClassCastException is thrown instead of the missing-view error.
      return new DialogRechargeNoticeBinding((LinearLayout) rootView, cbAgreement, llAgreement,
          tvAgreement, tvCancel, tvConfirm);
    }
    // The resource name makes the exception message show a readable id instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
