/*
 * Provides typed access to three ImageView children and the LinearLayout root of its dialog
 * layout. inflate builds the tree and bind checks and wraps it. A binding exists only when all
 * three views were found; otherwise bind throws a NullPointerException that names the missing id.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for vip_dialog_bind_third_account. */
public final class VipDialogBindThirdAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final ImageView ivAlipay;

  private VipDialogBindThirdAccountBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivWechat, @NonNull ImageView ivAlipay) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivWechat = ivWechat;
    this.ivAlipay = ivAlipay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipDialogBindThirdAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. Attachment is a separate addView, so
   * a true attachToParent requires a non-null parent or the call fails.
   */
  @NonNull
  public static VipDialogBindThirdAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vip_dialog_bind_third_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipDialogBindThirdAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups go ivClose, ivWechat, ivAlipay, and the first null jumps past the constructor call.
    // If ivWechat is missing, id is set to R.id.ivWechat and ivAlipay is never looked up.
    missingId: {
      ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
      if (ivClose == null) {
        id = R.id.ivClose;
        break missingId;
      }
      ImageView ivWechat = ViewBindings.findChildViewById(rootView, R.id.ivWechat);
      if (ivWechat == null) {
        id = R.id.ivWechat;
        break missingId;
      }
      ImageView ivAlipay = ViewBindings.findChildViewById(rootView, R.id.ivAlipay);
      if (ivAlipay == null) {
        id = R.id.ivAlipay;
        break missingId;
      }
      // The root must be a LinearLayout for this cast to succeed; another root type throws
      // ClassCastException.
      return new VipDialogBindThirdAccountBinding((LinearLayout) rootView, ivClose, ivWechat,
          ivAlipay);
    }
    // Only a break reaches this point, so id always holds the missing view's id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
