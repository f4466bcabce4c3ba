/*
 * Wraps the views of the activity_register layout in one object whose fields each hold a view
 * found by its id, so callers need no lookups of their own. Instances come only from bind, called
 * either directly on an inflated view or through an inflate overload, which inflates the layout
 * and hands its root to bind. bind looks the views up in a fixed order and stops at the first id
 * it cannot find, throwing with that id's resource name, so a returned binding has every field
 * set. The root must be a LinearLayout, because bind casts it to one.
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

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The layout's top view, the same object bind received; it is private and read through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final Button checkNumButton;

  @NonNull
  public final EditText checkNumEt;

  @NonNull
  public final TextView checkNumSeconds;

  /**
   * CountryCodePicker comes from the com.rilixtech library; the view with id country_piker must be
   * of that type, since bind assigns the generic lookup result to it and a mismatch throws
   * ClassCastException.
   */
  @NonNull
  public final CountryCodePicker countryPiker;

  @NonNull
  public final EditText emailEt;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final LinearLayout emailLayoutHead;

  /**
   * Typed as plain View, so a view of any class with id email_line satisfies the lookup.
   */
  @NonNull
  public final View emailLine;

  @NonNull
  public final TextView emailRegisterTag;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final ImageView judgeCodeIv;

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
  public final TextView phoneRegisterTag;

  @NonNull
  public final EditText verificationCodeEt;

  @NonNull
  public final ImageView verificationCodeIv;

  @NonNull
  public final LinearLayout verificationCodeLayout;

  /**
   * Private, so bind is the only way to build an instance; it stores the views as given and does
   * no checks of its own, relying on bind having rejected nulls.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout checkLayout,
      @NonNull Button checkNumButton, @NonNull EditText checkNumEt, @NonNull TextView checkNumSeconds,
      @NonNull CountryCodePicker countryPiker, @NonNull EditText emailEt,
      @NonNull LinearLayout emailLayout, @NonNull LinearLayout emailLayoutHead,
      @NonNull View emailLine, @NonNull TextView emailRegisterTag, @NonNull ImageView imageButton,
      @NonNull ImageView judgeCodeIv, @NonNull Button okButton, @NonNull Button passwordButton,
      @NonNull EditText passwordEt, @NonNull LinearLayout phoneLayout,
      @NonNull EditText phoneNumEt, @NonNull TextView phoneRegisterTag,
      @NonNull EditText verificationCodeEt, @NonNull ImageView verificationCodeIv,
      @NonNull LinearLayout verificationCodeLayout) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.checkLayout = checkLayout;
    this.checkNumButton = checkNumButton;
    this.checkNumEt = checkNumEt;
    this.checkNumSeconds = checkNumSeconds;
    this.countryPiker = countryPiker;
    this.emailEt = emailEt;
    this.emailLayout = emailLayout;
    this.emailLayoutHead = emailLayoutHead;
    this.emailLine = emailLine;
    this.emailRegisterTag = emailRegisterTag;
    this.imageButton = imageButton;
    this.judgeCodeIv = judgeCodeIv;
    this.okButton = okButton;
    this.passwordButton = passwordButton;
    this.passwordEt = passwordEt;
    this.phoneLayout = phoneLayout;
    this.phoneNumEt = phoneNumEt;
    this.phoneRegisterTag = phoneRegisterTag;
    this.verificationCodeEt = verificationCodeEt;
    this.verificationCodeIv = verificationCodeIv;
    this.verificationCodeLayout = verificationCodeLayout;
  }

  /**
   * Returns the same root bind was given, already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout_ attributes get no parent
   * to produce layout params; the caller adds getRoot to a container itself.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root rather than parent;
    // parent, when given, only supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is not found the exception comes with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // id is set before each lookup and left unchanged on a break, so after the labelled block it
    // names the first view that was not found.
    int id;
    // The successful path returns inside this block, so control passes beyond it only through a
    // break.
    missingId: {
      id = R.id.button_layout;
      // Lookups follow field order; if button_layout is found but check_layout is not, the break
      // happens at check_layout, the later ids are never searched, and only check_layout is named
      // in the error.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.check_layout;
      LinearLayout checkLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.check_num_button;
      Button checkNumButton = ViewBindings.findChildViewById(rootView, id);
      if (checkNumButton == null) {
        break missingId;
      }

      id = R.id.check_num_et;
      EditText checkNumEt = ViewBindings.findChildViewById(rootView, id);
      if (checkNumEt == null) {
        break missingId;
      }

      id = R.id.check_num_seconds;
      TextView checkNumSeconds = ViewBindings.findChildViewById(rootView, id);
      if (checkNumSeconds == null) {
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

      id = R.id.email_layout_head;
      LinearLayout emailLayoutHead = ViewBindings.findChildViewById(rootView, id);
      if (emailLayoutHead == null) {
        break missingId;
      }

      id = R.id.email_line;
      View emailLine = ViewBindings.findChildViewById(rootView, id);
      if (emailLine == null) {
        break missingId;
      }

      id = R.id.email_register_tag;
      TextView emailRegisterTag = ViewBindings.findChildViewById(rootView, id);
      if (emailRegisterTag == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.judge_code_iv;
      ImageView judgeCodeIv = ViewBindings.findChildViewById(rootView, id);
      if (judgeCodeIv == null) {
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

      id = R.id.phone_register_tag;
      TextView phoneRegisterTag = ViewBindings.findChildViewById(rootView, id);
      if (phoneRegisterTag == null) {
        break missingId;
      }

      id = R.id.verification_code_et;
      EditText verificationCodeEt = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEt == null) {
        break missingId;
      }

      id = R.id.verification_code_iv;
      ImageView verificationCodeIv = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeIv == null) {
        break missingId;
      }

      id = R.id.verification_code_layout;
      LinearLayout verificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is another view type, even if
      // every child was found.
      return new ActivityRegisterBinding((LinearLayout) rootView, buttonLayout, checkLayout,
          checkNumButton, checkNumEt, checkNumSeconds, countryPiker, emailEt, emailLayout,
          emailLayoutHead, emailLine, emailRegisterTag, imageButton, judgeCodeIv, okButton,
          passwordButton, passwordEt, phoneLayout, phoneNumEt, phoneRegisterTag,
          verificationCodeEt, verificationCodeIv, verificationCodeLayout);
    }
    // Reached only through a break. getResourceName returns "package:type/name", for example
    // "com.callebex.gameaccelerater:id/ok_button".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
