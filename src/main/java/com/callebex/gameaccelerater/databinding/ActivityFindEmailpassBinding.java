/*
 * Maps the activity_find_emailpass layout to typed fields: a button, two text inputs, two image
 * views and three LinearLayout containers. inflate builds the tree and calls bind, which finds the
 * eight required descendants in a fixed order and then constructs the binding. The fields stay
 * fixed for the instance's life, and getRoot exposes the top LinearLayout. A missing view makes
 * bind throw NullPointerException with the first absent id.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ActivityFindEmailpassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btNext;

  /**
   * buttonLayout, checkLayout and phoneLayout are typed LinearLayout; findChildViewById casts to
   * the variable's type, so a container of another class under one of these ids throws
   * ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final EditText etCheckNum;

  @NonNull
  public final EditText etEmailAccount;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final ImageView ivVerificationCode;

  @NonNull
  public final LinearLayout phoneLayout;

  /**
   * Only bind calls this, once every lookup has produced a non-null view, which is how the NonNull
   * fields hold.
   */
  private ActivityFindEmailpassBinding(@NonNull LinearLayout rootView, @NonNull Button btNext,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout checkLayout,
      @NonNull EditText etCheckNum, @NonNull EditText etEmailAccount, @NonNull ImageView imageButton,
      @NonNull ImageView ivVerificationCode, @NonNull LinearLayout phoneLayout) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.buttonLayout = buttonLayout;
    this.checkLayout = checkLayout;
    this.etCheckNum = etCheckNum;
    this.etEmailAccount = etEmailAccount;
    this.imageButton = imageButton;
    this.ivVerificationCode = ivVerificationCode;
    this.phoneLayout = phoneLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindEmailpassBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root keeps default layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindEmailpassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to create matching layout params, and addView does the
    // attaching; passing attachToParent true with a null parent fails on that call.
    View root = inflater.inflate(R.layout.activity_find_emailpass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindEmailpassBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is written before its lookup, so a break always leaves id on the failing view. For
      // example, with bt_next present and button_layout missing, id equals R.id.button_layout when
      // the block exits.
      id = R.id.bt_next;
      Button btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.check_layout;
      LinearLayout checkLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.et_check_num;
      EditText etCheckNum = ViewBindings.findChildViewById(rootView, id);
      if (etCheckNum == null) {
        break missingId;
      }

      id = R.id.et_email_account;
      EditText etEmailAccount = ViewBindings.findChildViewById(rootView, id);
      if (etEmailAccount == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.iv_verification_code;
      ImageView ivVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (ivVerificationCode == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root cast still requires the layout's
      // top element to be a LinearLayout.
      return new ActivityFindEmailpassBinding((LinearLayout) rootView, btNext, buttonLayout,
          checkLayout, etCheckNum, etEmailAccount, imageButton, ivVerificationCode, phoneLayout);
    }
    // Converts the int id left by the break into its resource name so the exception says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
