/*
 * Binds the activity_wechat_phone_login layout, holding its root LinearLayout and thirteen child
 * views: four RelativeLayout rows, seven text views, the ivOtherClose image and the cbPrivacy
 * check box. The inflate overloads build the view tree and pass it to bind, which searches the
 * root for all thirteen views in declaration order. The first lookup that returns null stops the
 * search and raises a NullPointerException naming that id, so a caller either gets a binding in
 * which every field is set or an exception, never a partly filled object.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for activity_wechat_phone_login. */
public final class ActivityWechatPhoneLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlWechatLogin;

  @NonNull
  public final RelativeLayout rlHonorLogin;

  @NonNull
  public final RelativeLayout rlLastLogin;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvGuestLogin;

  @NonNull
  public final TextView tvOtherLogin;

  @NonNull
  public final RelativeLayout rlOtherLogin;

  @NonNull
  public final ImageView ivOtherClose;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvQQ;

  @NonNull
  public final TextView tvAlipayLogin;

  @NonNull
  public final CheckBox cbPrivacy;

  @NonNull
  public final TextView tvLoginAgreement;

  /**
   * Fourteen parameters in declaration order; several share a type, so bind must pass them in
   * exactly this sequence for each field to receive its own view.
   */
  private ActivityWechatPhoneLoginBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlWechatLogin, @NonNull RelativeLayout rlHonorLogin,
      @NonNull RelativeLayout rlLastLogin, @NonNull TextView tvPhoneLogin,
      @NonNull TextView tvGuestLogin, @NonNull TextView tvOtherLogin,
      @NonNull RelativeLayout rlOtherLogin, @NonNull ImageView ivOtherClose,
      @NonNull TextView tvAccount, @NonNull TextView tvQQ, @NonNull TextView tvAlipayLogin,
      @NonNull CheckBox cbPrivacy, @NonNull TextView tvLoginAgreement) {
    this.rootView = rootView;
    this.rlWechatLogin = rlWechatLogin;
    this.rlHonorLogin = rlHonorLogin;
    this.rlLastLogin = rlLastLogin;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvGuestLogin = tvGuestLogin;
    this.tvOtherLogin = tvOtherLogin;
    this.rlOtherLogin = rlOtherLogin;
    this.ivOtherClose = ivOtherClose;
    this.tvAccount = tvAccount;
    this.tvQQ = tvQQ;
    this.tvAlipayLogin = tvAlipayLogin;
    this.cbPrivacy = cbPrivacy;
    this.tvLoginAgreement = tvLoginAgreement;
  }

  /**
   * Returning LinearLayout rather than View lets callers use the root as a LinearLayout without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWechatPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWechatPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; adding the view afterwards keeps root as the layout's own root
    // for bind, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_wechat_phone_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWechatPhoneLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup sets id and breaks to the shared throw below, skipping the remaining
    // lookups and the constructor call.
    missingId: {
      // Lookups go in field order, so with both rlWechatLogin and tvQQ missing only rlWechatLogin
      // is named.
      RelativeLayout rlWechatLogin = ViewBindings.findChildViewById(rootView, R.id.rlWechatLogin);
      if (rlWechatLogin == null) {
        id = R.id.rlWechatLogin;
        break missingId;
      }
      RelativeLayout rlHonorLogin = ViewBindings.findChildViewById(rootView, R.id.rlHonorLogin);
      if (rlHonorLogin == null) {
        id = R.id.rlHonorLogin;
        break missingId;
      }
      RelativeLayout rlLastLogin = ViewBindings.findChildViewById(rootView, R.id.rlLastLogin);
      if (rlLastLogin == null) {
        id = R.id.rlLastLogin;
        break missingId;
      }
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, R.id.tvPhoneLogin);
      if (tvPhoneLogin == null) {
        id = R.id.tvPhoneLogin;
        break missingId;
      }
      TextView tvGuestLogin = ViewBindings.findChildViewById(rootView, R.id.tvGuestLogin);
      if (tvGuestLogin == null) {
        id = R.id.tvGuestLogin;
        break missingId;
      }
      TextView tvOtherLogin = ViewBindings.findChildViewById(rootView, R.id.tvOtherLogin);
      if (tvOtherLogin == null) {
        id = R.id.tvOtherLogin;
        break missingId;
      }
      // rlOtherLogin is searched after tvOtherLogin, following declaration order rather than any
      // order of views in the layout.
      RelativeLayout rlOtherLogin = ViewBindings.findChildViewById(rootView, R.id.rlOtherLogin);
      if (rlOtherLogin == null) {
        id = R.id.rlOtherLogin;
        break missingId;
      }
      ImageView ivOtherClose = ViewBindings.findChildViewById(rootView, R.id.ivOtherClose);
      if (ivOtherClose == null) {
        id = R.id.ivOtherClose;
        break missingId;
      }
      TextView tvAccount = ViewBindings.findChildViewById(rootView, R.id.tvAccount);
      if (tvAccount == null) {
        id = R.id.tvAccount;
        break missingId;
      }
      TextView tvQQ = ViewBindings.findChildViewById(rootView, R.id.tvQQ);
      if (tvQQ == null) {
        id = R.id.tvQQ;
        break missingId;
      }
      TextView tvAlipayLogin = ViewBindings.findChildViewById(rootView, R.id.tvAlipayLogin);
      if (tvAlipayLogin == null) {
        id = R.id.tvAlipayLogin;
        break missingId;
      }
      // findChildViewById returns whatever type is assigned, so if the cbPrivacy id sat on a
      // widget that is not a CheckBox, this assignment would throw ClassCastException rather than
      // reach the null check.
      CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, R.id.cbPrivacy);
      if (cbPrivacy == null) {
        id = R.id.cbPrivacy;
        break missingId;
      }
      TextView tvLoginAgreement = ViewBindings.findChildViewById(rootView, R.id.tvLoginAgreement);
      if (tvLoginAgreement == null) {
        id = R.id.tvLoginAgreement;
        break missingId;
      }
      // The root must be a LinearLayout; the RelativeLayout and TextView arguments must keep the
      // constructor's order, because swapping two of the same type still compiles but binds the
      // wrong views.
      return new ActivityWechatPhoneLoginBinding((LinearLayout) rootView, rlWechatLogin,
          rlHonorLogin, rlLastLogin, tvPhoneLogin, tvGuestLogin, tvOtherLogin, rlOtherLogin,
          ivOtherClose, tvAccount, tvQQ, tvAlipayLogin, cbPrivacy, tvLoginAgreement);
    }
    // getResourceName turns the failing numeric id into package:id/entry form, such as
    // com.callebex.gameaccelerater:id/cbPrivacy, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
