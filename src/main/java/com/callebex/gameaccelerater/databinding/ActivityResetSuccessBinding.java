/*
 * Binds the activity_reset_success layout: either inflate overload inflates it and passes its root
 * to bind, which looks up four child views by id in order and fails at the first one not found, so
 * any binding returned has all fields set. getRoot returns that root, which bind requires to be a
 * LinearLayout.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ActivityResetSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final Button okButton;

  private ActivityResetSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull LinearLayout emailLayout,
      @NonNull ImageView imageButton, @NonNull Button okButton) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.emailLayout = emailLayout;
    this.imageButton = imageButton;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, not parent; a true
    // attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.activity_reset_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is button_layout, email_layout, imageButton, ok_button; if email_layout is not
    // found the block is left there with id still R.id.email_layout, and imageButton and ok_button
    // are never searched.
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      return new ActivityResetSuccessBinding((LinearLayout) rootView, buttonLayout, emailLayout,
          imageButton, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id holds the id of a view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
