/*
 * Binds the two children of a list-item layout whose root is a LinearLayout, an ImageView and a
 * TextView; the inflate overloads inflate that layout and hand the tree to bind, which returns a
 * binding only when both children are found.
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

public final class AcceleratorItemLocalGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so only bind creates instances, and only after both lookups have succeeded.
   */
  private AcceleratorItemLocalGameBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcceleratorItemLocalGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached item root whose layout_ attributes are not applied; passing the list's
    // container through the three-argument overload lets that container supply matching layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcceleratorItemLocalGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so a given parent only supplies layout params and attaching
    // is a separate step.
    View root = inflater.inflate(R.layout.accelerator_item_local_game, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceleratorItemLocalGameBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is then reported in the exception.
    int id;
    missingId: {
      // ivIcon is checked first, so if both children are missing the exception names ivIcon; if
      // only tvName is missing, id has moved on to R.id.tvName before the break.
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new AcceleratorItemLocalGameBinding((LinearLayout) rootView, ivIcon, tvName);
    }
    // The exception message carries the package:id/entry name of whichever of the two lookups
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
