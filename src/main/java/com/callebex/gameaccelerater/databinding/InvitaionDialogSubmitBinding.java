/*
 * Binds the views of the invitaion_dialog_submit layout: a RelativeLayout root containing an
 * EditText for a code, a close ImageView, a centre LinearLayout and a submit TextView. The inflate
 * overloads create the view tree and pass it to bind. Bind finds the four children by id in a
 * fixed order and builds the binding only when all are present, so its public fields are never
 * null.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class InvitaionDialogSubmitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvSubmit;

  private InvitaionDialogSubmitBinding(@NonNull RelativeLayout rootView, @NonNull EditText etCode,
      @NonNull ImageView ivClose, @NonNull LinearLayout llCenter, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.ivClose = ivClose;
    this.llCenter = llCenter;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvitaionDialogSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvitaionDialogSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout params without adding the view.
    // The manual addView below then does the attaching, so a true flag with a null parent cannot
    // proceed.
    View root = inflater.inflate(R.layout.invitaion_dialog_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvitaionDialogSubmitBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run in the order etCode, ivClose, llCenter, tvSubmit. For example, if ivClose and
    // tvSubmit are both absent, the break after ivClose fires first and the exception names only
    // ivClose.
    missingId: {
      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llCenter;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here even when all four children were found.
      return new InvitaionDialogSubmitBinding((RelativeLayout) rootView, etCode, ivClose, llCenter,
          tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
