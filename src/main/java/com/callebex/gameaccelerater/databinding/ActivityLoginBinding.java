/*
 * Holds typed references to the twenty-three views the activity_login layout must contain, so
 * callers can reach its fields, buttons and containers without repeated lookups. Callers get an
 * instance from inflate, which builds the layout and hands its root to bind, or by calling bind on
 * a view they have already inflated. bind resolves each child in a fixed order and throws on the
 * first one that is absent, so a returned instance never holds a null field. The binding keeps no
 * state beyond these final references and the root that getRoot returns.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;
import com.rilixtech.CountryCodePicker;

/**
 * Every public field is final and set once by the private constructor, so inflate and bind are the
 * only ways to get an instance, and a binding keeps the same view references for as long as it is
 * held.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Top of the inflated layout, kept private and exposed only through getRoot as the LinearLayout
   * that bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btRequestCode;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Typed as the country code picker widget, so bind fails with a ClassCastException, not the
   * missing-view error, if the layout puts a different view type under this id.
   */
  @NonNull
  public final CountryCodePicker countryPiker;

  @NonNull
  public final EditText emailEt;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView emailTag;

  @NonNull
  public final EditText etCheckCode;

  @NonNull
  public final EditText etImageCheckCode;

  @NonNull
  public final LinearLayout findpassLayout;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final ImageView ivJudge;

  @NonNull
  public final ImageView ivVerificationCode;

  @NonNull
  public final LinearLayout llChangePhoneLogin;

  @NonNull
  public final LinearLayout llCheckCode;

  @NonNull
  public final LinearLayout llImageCheckCode;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final Button okButton;

  @NonNull
  public final Button passwordButton;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final EditText phoneNumEt;

  @NonNull
  public final TextView phoneTag;

  @NonNull
  public final TextView tvChangePhoneLogin;

  /**
   * Only bind calls this, after it has checked that each argument is non-null; the parameter order
   * must match the argument list built in bind.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btRequestCode,
      @NonNull LinearLayout buttonLayout, @NonNull CountryCodePicker countryPiker,
      @NonNull EditText emailEt, @NonNull LinearLayout emailLayout, @NonNull TextView emailTag,
      @NonNull EditText etCheckCode, @NonNull EditText etImageCheckCode,
      @NonNull LinearLayout findpassLayout, @NonNull ImageView imageButton,
      @NonNull ImageView ivJudge, @NonNull ImageView ivVerificationCode,
      @NonNull LinearLayout llChangePhoneLogin, @NonNull LinearLayout llCheckCode,
      @NonNull LinearLayout llImageCheckCode, @NonNull LinearLayout llPassword,
      @NonNull Button okButton, @NonNull Button passwordButton, @NonNull EditText passwordEt,
      @NonNull LinearLayout phoneLayout, @NonNull EditText phoneNumEt, @NonNull TextView phoneTag,
      @NonNull TextView tvChangePhoneLogin) {
    this.rootView = rootView;
    this.btRequestCode = btRequestCode;
    this.buttonLayout = buttonLayout;
    this.countryPiker = countryPiker;
    this.emailEt = emailEt;
    this.emailLayout = emailLayout;
    this.emailTag = emailTag;
    this.etCheckCode = etCheckCode;
    this.etImageCheckCode = etImageCheckCode;
    this.findpassLayout = findpassLayout;
    this.imageButton = imageButton;
    this.ivJudge = ivJudge;
    this.ivVerificationCode = ivVerificationCode;
    this.llChangePhoneLogin = llChangePhoneLogin;
    this.llCheckCode = llCheckCode;
    this.llImageCheckCode = llImageCheckCode;
    this.llPassword = llPassword;
    this.okButton = okButton;
    this.passwordButton = passwordButton;
    this.passwordEt = passwordEt;
    this.phoneLayout = phoneLayout;
    this.phoneNumEt = phoneNumEt;
    this.phoneTag = phoneTag;
    this.tvChangePhoneLogin = tvChangePhoneLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, now typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because inflating with true would
    // return parent instead of the layout's own root, and bind needs that root; parent still
    // supplies layout params here.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    // Any missing or mistyped child surfaces from bind at this point, after the root may already
    // have been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup writes its id into id before searching, so a break always leaves id naming the
    // view that was not found; the checks run in a fixed order, so when several views are absent
    // only the first in this order is reported.
    missingId: {
      id = R.id.bt_request_code;
      // Looks the id up beneath rootView; a null result means the layout has no view with that id
      // there.
      Button btRequestCode = ViewBindings.findChildViewById(rootView, id);
      if (btRequestCode == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.country_piker;
      CountryCodePicker countryPiker = ViewBindings.findChildViewById(rootView, id);
      if (countryPiker == null) {
        break missingId;
      }

      id = R.id.email_et;
      EditText emailEt = ViewBindings.findChildViewById(rootView, id);
      if (emailEt == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email_tag;
      TextView emailTag = ViewBindings.findChildViewById(rootView, id);
      if (emailTag == null) {
        break missingId;
      }

      id = R.id.et_check_code;
      EditText etCheckCode = ViewBindings.findChildViewById(rootView, id);
      if (etCheckCode == null) {
        break missingId;
      }

      id = R.id.et_image_check_code;
      EditText etImageCheckCode = ViewBindings.findChildViewById(rootView, id);
      if (etImageCheckCode == null) {
        break missingId;
      }

      id = R.id.findpass_layout;
      LinearLayout findpassLayout = ViewBindings.findChildViewById(rootView, id);
      if (findpassLayout == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.iv_judge;
      ImageView ivJudge = ViewBindings.findChildViewById(rootView, id);
      if (ivJudge == null) {
        break missingId;
      }

      id = R.id.iv_verification_code;
      ImageView ivVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (ivVerificationCode == null) {
        break missingId;
      }

      id = R.id.ll_change_phone_login;
      LinearLayout llChangePhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (llChangePhoneLogin == null) {
        break missingId;
      }

      id = R.id.ll_check_code;
      LinearLayout llCheckCode = ViewBindings.findChildViewById(rootView, id);
      if (llCheckCode == null) {
        break missingId;
      }

      id = R.id.ll_image_check_code;
      LinearLayout llImageCheckCode = ViewBindings.findChildViewById(rootView, id);
      if (llImageCheckCode == null) {
        break missingId;
      }

      id = R.id.ll_password;
      LinearLayout llPassword = ViewBindings.findChildViewById(rootView, id);
      if (llPassword == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.password_button;
      Button passwordButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordButton == null) {
        break missingId;
      }

      id = R.id.password_et;
      EditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_num_et;
      EditText phoneNumEt = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumEt == null) {
        break missingId;
      }

      id = R.id.phone_tag;
      TextView phoneTag = ViewBindings.findChildViewById(rootView, id);
      if (phoneTag == null) {
        break missingId;
      }

      id = R.id.tv_change_phone_login;
      TextView tvChangePhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhoneLogin == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the cast requires the passed root to
      // be a LinearLayout and throws ClassCastException otherwise.
      return new ActivityLoginBinding((LinearLayout) rootView, btRequestCode, buttonLayout,
          countryPiker, emailEt, emailLayout, emailTag, etCheckCode, etImageCheckCode, findpassLayout,
          imageButton, ivJudge, ivVerificationCode, llChangePhoneLogin, llCheckCode, llImageCheckCode,
          llPassword, okButton, passwordButton, passwordEt, phoneLayout, phoneNumEt, phoneTag,
          tvChangePhoneLogin);
    }
    // For example, if email_et is absent, id still holds R.id.email_et here and getResourceName
    // gives its full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so callers get one unchecked failure that names the missing
    // id instead of finding a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
