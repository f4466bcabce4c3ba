/*
 * Wraps the dialog_login_agreement layout in an object holding its LinearLayout root and three
 * TextViews: tvMsg, tvCancel and tvOk. Both inflate overloads finish in bind, which resolves the
 * children by ID in that order. A binding is returned only when all three exist; otherwise a
 * NullPointerException names the first missing one.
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

/** Binding for dialog_login_agreement. */
public final class DialogLoginAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null in every instance, because bind rejects the layout before construction if this view
   * is absent.
   */
  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private DialogLoginAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMsg,
      @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.tvMsg = tvMsg;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of this call so that bind receives the layout root.
    View root = inflater.inflate(R.layout.dialog_login_agreement, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginAgreementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Only the root's children are searched. If tvMsg is missing, the message names tvMsg even
      // if tvCancel and tvOk are also absent.
      TextView tvMsg = ViewBindings.findChildViewById(rootView, R.id.tvMsg);
      if (tvMsg == null) {
        id = R.id.tvMsg;
        break missingId;
      }
      TextView tvCancel = ViewBindings.findChildViewById(rootView, R.id.tvCancel);
      if (tvCancel == null) {
        id = R.id.tvCancel;
        break missingId;
      }
      TextView tvOk = ViewBindings.findChildViewById(rootView, R.id.tvOk);
      if (tvOk == null) {
        id = R.id.tvOk;
        break missingId;
      }
      // Reached only when all three lookups have returned a view.
      return new DialogLoginAgreementBinding((LinearLayout) rootView, tvMsg, tvCancel, tvOk);
    }
    // Names the recorded ID in full in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
