/*
 * Wraps the bind_dialog_phone_used layout in an object holding its LinearLayout root and three
 * TextViews. Both inflate overloads end in bind, which looks up each child by ID. The private
 * constructor is called only after all three lookups succeed, so every public field is non-null
 * for the life of the object.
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

/** Binding for bind_dialog_phone_used. */
public final class BindDialogPhoneUsedBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so a root of any other type
   * fails with ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTextPhone;

  @NonNull
  public final TextView tvChangePhone;

  @NonNull
  public final TextView tvLogin;

  private BindDialogPhoneUsedBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTextPhone,
      @NonNull TextView tvChangePhone, @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.tvTextPhone = tvTextPhone;
    this.tvChangePhone = tvChangePhone;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindDialogPhoneUsedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no parent layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindDialogPhoneUsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Passing false lets bind run on the root view
    // itself; the parent is attached by hand below.
    View root = inflater.inflate(R.layout.bind_dialog_phone_used, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindDialogPhoneUsedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in field order. The first miss records its ID and breaks out of the labelled
      // block, skipping the return. Only one ID is reported even if several are missing.
      TextView tvTextPhone = ViewBindings.findChildViewById(rootView, R.id.tvTextPhone);
      if (tvTextPhone == null) {
        id = R.id.tvTextPhone;
        break missingId;
      }
      TextView tvChangePhone = ViewBindings.findChildViewById(rootView, R.id.tvChangePhone);
      if (tvChangePhone == null) {
        id = R.id.tvChangePhone;
        break missingId;
      }
      TextView tvLogin = ViewBindings.findChildViewById(rootView, R.id.tvLogin);
      if (tvLogin == null) {
        id = R.id.tvLogin;
        break missingId;
      }
      return new BindDialogPhoneUsedBinding((LinearLayout) rootView, tvTextPhone, tvChangePhone,
          tvLogin);
    }
    // Resolves the int ID to its full name. For example, if only tvLogin is absent, the message
    // ends with com.callebex.gameaccelerater:id/tvLogin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
