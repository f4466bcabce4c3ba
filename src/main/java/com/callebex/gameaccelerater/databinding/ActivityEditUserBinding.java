/*
 * Binds the activity_edit_user layout to typed fields. inflate creates the view tree and passes
 * its root to bind. bind resolves fifteen required descendants by id, in declaration order, and
 * only then builds the instance. getRoot returns the top LinearLayout, and the public final fields
 * give direct access to each child. If any lookup fails, a NullPointerException names the first
 * missing id and nothing is constructed.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/**
 * Holds one fixed set of views per inflated tree; a new tree needs a new call to inflate or bind,
 * since the fields cannot be reassigned.
 */
public final class ActivityEditUserBinding implements ViewBinding {
  /**
   * The cast in bind makes a LinearLayout root a precondition; any other root type fails with
   * ClassCastException before the constructor runs.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, matching the variable bind assigns it from, so a view of an unrelated type
   * under btCancel in the layout would fail the cast inside bind.
   */
  @NonNull
  public final TextView btCancel;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvAlipayBind;

  @NonNull
  public final TextView tvAlipayUnbind;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPhoneBind;

  @NonNull
  public final TextView tvPhoneRebind;

  @NonNull
  public final TextView tvPhoneText;

  @NonNull
  public final TextView tvPhoneUnbind;

  @NonNull
  public final TextView tvQq;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final TextView tvWechatBind;

  @NonNull
  public final TextView tvWechatUnbind;

  private ActivityEditUserBinding(@NonNull LinearLayout rootView, @NonNull TextView btCancel,
      @NonNull ImageView imageButton, @NonNull TextView tvAlipay, @NonNull TextView tvAlipayBind,
      @NonNull TextView tvAlipayUnbind, @NonNull TextView tvEmail, @NonNull TextView tvPhone,
      @NonNull TextView tvPhoneBind, @NonNull TextView tvPhoneRebind, @NonNull TextView tvPhoneText,
      @NonNull TextView tvPhoneUnbind, @NonNull TextView tvQq, @NonNull TextView tvWechat,
      @NonNull TextView tvWechatBind, @NonNull TextView tvWechatUnbind) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.imageButton = imageButton;
    this.tvAlipay = tvAlipay;
    this.tvAlipayBind = tvAlipayBind;
    this.tvAlipayUnbind = tvAlipayUnbind;
    this.tvEmail = tvEmail;
    this.tvPhone = tvPhone;
    this.tvPhoneBind = tvPhoneBind;
    this.tvPhoneRebind = tvPhoneRebind;
    this.tvPhoneText = tvPhoneText;
    this.tvPhoneUnbind = tvPhoneUnbind;
    this.tvQq = tvQq;
    this.tvWechat = tvWechat;
    this.tvWechatBind = tvWechatBind;
    this.tvWechatUnbind = tvWechatUnbind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no container and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the manual addView below does the attaching, so the
    // returned root is the inflated layout itself and not the parent. The parent only shapes the
    // layout params.
    View root = inflater.inflate(R.layout.activity_edit_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // With fifteen lookups the order decides which id is reported. For example, if both tv_phone
      // and tv_qq are missing, the block breaks at tv_phone first, so only tv_phone appears in the
      // error.
      id = R.id.btCancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView tvAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tv_alipay_bind;
      TextView tvAlipayBind = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipayBind == null) {
        break missingId;
      }

      id = R.id.tv_alipay_unbind;
      TextView tvAlipayUnbind = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipayUnbind == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_phone_bind;
      TextView tvPhoneBind = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneBind == null) {
        break missingId;
      }

      id = R.id.tv_phone_rebind;
      TextView tvPhoneRebind = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneRebind == null) {
        break missingId;
      }

      id = R.id.tv_phone_text;
      TextView tvPhoneText = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneText == null) {
        break missingId;
      }

      id = R.id.tv_phone_unbind;
      TextView tvPhoneUnbind = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneUnbind == null) {
        break missingId;
      }

      id = R.id.tv_qq;
      TextView tvQq = ViewBindings.findChildViewById(rootView, id);
      if (tvQq == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.tv_wechat_bind;
      TextView tvWechatBind = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatBind == null) {
        break missingId;
      }

      id = R.id.tv_wechat_unbind;
      TextView tvWechatUnbind = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatUnbind == null) {
        break missingId;
      }

      // The arguments must match the constructor's parameter order. Most are TextView, so swapping
      // two of them would still compile but would leave fields pointing at the wrong views.
      return new ActivityEditUserBinding((LinearLayout) rootView, btCancel, imageButton, tvAlipay,
          tvAlipayBind, tvAlipayUnbind, tvEmail, tvPhone, tvPhoneBind, tvPhoneRebind, tvPhoneText,
          tvPhoneUnbind, tvQq, tvWechat, tvWechatBind, tvWechatUnbind);
    }
    // id still holds the lookup that broke out of the block; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
