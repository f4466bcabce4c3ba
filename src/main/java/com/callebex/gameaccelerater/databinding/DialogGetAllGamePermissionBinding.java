/*
 * Wraps the dialog_get_all_game_permission layout in an object holding its LinearLayout root, an
 * ImageView, ivClose, and a TextView, tvChooseGame. bind checks ivClose before tvChooseGame and
 * stops at the first missing one. A returned binding always has both fields set.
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

/** Binding for dialog_get_all_game_permission. */
public final class DialogGetAllGamePermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found below the root by ID as an ImageView.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvChooseGame;

  private DialogGetAllGamePermissionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView tvChooseGame) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvChooseGame = tvChooseGame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGetAllGamePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGetAllGamePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_get_all_game_permission, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if asked to attach with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGetAllGamePermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // If both children are missing, only ivClose is reported, since it is checked first.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
      if (ivClose == null) {
        id = R.id.ivClose;
        break missingId;
      }
      TextView tvChooseGame = ViewBindings.findChildViewById(rootView, R.id.tvChooseGame);
      if (tvChooseGame == null) {
        id = R.id.tvChooseGame;
        break missingId;
      }
      // The root cast assumes a LinearLayout root. Any other type throws ClassCastException here.
      return new DialogGetAllGamePermissionBinding((LinearLayout) rootView, ivClose, tvChooseGame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
