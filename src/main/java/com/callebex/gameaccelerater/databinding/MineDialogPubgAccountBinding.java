/*
 * Gives callers direct, typed handles to the eight text views of a dialog layout and to its
 * LinearLayout root. inflate builds the tree and passes the root to bind. bind locates each view
 * by id in the same order as the constructor's parameters, then either returns a fully populated
 * instance or throws a NullPointerException naming the first id that was not found. Fields are
 * final and set once, so a binding always reflects the tree it was created from.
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

/** Binding for mine_dialog_pubg_account. */
public final class MineDialogPubgAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvCopyAccount;

  @NonNull
  public final TextView tvGamePassword;

  @NonNull
  public final TextView tvCopyGamePassword;

  @NonNull
  public final TextView tvEmailPassword;

  @NonNull
  public final TextView tvCopyEmailPassword;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Parameter order must match the argument order in bind. Every child parameter is a TextView, so
   * a swap would still compile and wire the wrong view to a field.
   */
  private MineDialogPubgAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAccount,
      @NonNull TextView tvCopyAccount, @NonNull TextView tvGamePassword,
      @NonNull TextView tvCopyGamePassword, @NonNull TextView tvEmailPassword,
      @NonNull TextView tvCopyEmailPassword, @NonNull TextView tvDetail,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvAccount = tvAccount;
    this.tvCopyAccount = tvCopyAccount;
    this.tvGamePassword = tvGamePassword;
    this.tvCopyGamePassword = tvCopyGamePassword;
    this.tvEmailPassword = tvEmailPassword;
    this.tvCopyEmailPassword = tvCopyEmailPassword;
    this.tvDetail = tvDetail;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created detached and without parent layout
   * params.
   */
  @NonNull
  public static MineDialogPubgAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineDialogPubgAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take that parent's layout
    // params. addView below attaches it only on request, and it needs a non-null parent when it
    // does.
    View root = inflater.inflate(R.layout.mine_dialog_pubg_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDialogPubgAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The searches stop at the first null. For instance, a layout lacking tvCopyGamePassword
    // yields an exception naming it, even if tvEmailPassword and later views are also missing.
    missingId: {
      TextView tvAccount = ViewBindings.findChildViewById(rootView, R.id.tvAccount);
      if (tvAccount == null) {
        id = R.id.tvAccount;
        break missingId;
      }
      TextView tvCopyAccount = ViewBindings.findChildViewById(rootView, R.id.tvCopyAccount);
      if (tvCopyAccount == null) {
        id = R.id.tvCopyAccount;
        break missingId;
      }
      TextView tvGamePassword = ViewBindings.findChildViewById(rootView, R.id.tvGamePassword);
      if (tvGamePassword == null) {
        id = R.id.tvGamePassword;
        break missingId;
      }
      TextView tvCopyGamePassword = ViewBindings.findChildViewById(rootView, R.id.tvCopyGamePassword);
      if (tvCopyGamePassword == null) {
        id = R.id.tvCopyGamePassword;
        break missingId;
      }
      TextView tvEmailPassword = ViewBindings.findChildViewById(rootView, R.id.tvEmailPassword);
      if (tvEmailPassword == null) {
        id = R.id.tvEmailPassword;
        break missingId;
      }
      TextView tvCopyEmailPassword = ViewBindings.findChildViewById(rootView, R.id.tvCopyEmailPassword);
      if (tvCopyEmailPassword == null) {
        id = R.id.tvCopyEmailPassword;
        break missingId;
      }
      TextView tvDetail = ViewBindings.findChildViewById(rootView, R.id.tvDetail);
      if (tvDetail == null) {
        id = R.id.tvDetail;
        break missingId;
      }
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, R.id.tvConfirm);
      if (tvConfirm == null) {
        id = R.id.tvConfirm;
        break missingId;
      }
      // Reached only when all eight lookups succeeded; the cast still requires the layout root to
      // be a LinearLayout.
      return new MineDialogPubgAccountBinding((LinearLayout) rootView, tvAccount, tvCopyAccount,
          tvGamePassword, tvCopyGamePassword, tvEmailPassword, tvCopyEmailPassword, tvDetail,
          tvConfirm);
    }
    // getResourceName resolves the int id to a package:type/entry name, so the message identifies
    // the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
