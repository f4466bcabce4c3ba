/*
 * Gives typed access to the accelerate_dialog_bind_phone_or_wechat layout: its root LinearLayout
 * and the single tvGoLogin text view. Inflation goes through bind, which finds tvGoLogin under the
 * root and throws a NullPointerException naming the id when it is absent, so a returned binding
 * always holds both views.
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

/** Binding for accelerate_dialog_bind_phone_or_wechat. */
public final class AccelerateDialogBindPhoneOrWechatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGoLogin;

  private AccelerateDialogBindPhoneOrWechatBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGoLogin) {
    this.rootView = rootView;
    this.tvGoLogin = tvGoLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccelerateDialogBindPhoneOrWechatBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the caller must place
    // getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccelerateDialogBindPhoneOrWechatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view to parent afterwards, instead of inflating with attachToRoot true, keeps
    // root pointing at the layout's own root view for bind; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.accelerate_dialog_bind_phone_or_wechat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccelerateDialogBindPhoneOrWechatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      TextView tvGoLogin = ViewBindings.findChildViewById(rootView, R.id.tvGoLogin);
      if (tvGoLogin == null) {
        id = R.id.tvGoLogin;
        break missingId;
      }
      // The root view must be a LinearLayout for this cast to succeed.
      return new AccelerateDialogBindPhoneOrWechatBinding((LinearLayout) rootView, tvGoLogin);
    }
    // id was set just before the break, so the message names the view that was missing, e.g.
    // com.callebex.gameaccelerater:id/tvGoLogin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
