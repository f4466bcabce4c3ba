/*
 * Exposes the title, message and positive button text views of the layout_kick_dialog layout,
 * rooted at a LinearLayout. Inflate creates the tree, optionally adds it to a parent and passes it
 * to bind. Bind requires all three children and throws a NullPointerException naming the first
 * absent one.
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

public final class LayoutKickDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  private LayoutKickDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull TextView positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKickDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKickDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater does not attach; attaching happens only through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_kick_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKickDialogBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup, so the code after the labeled block knows which one failed.
    int id;
    missingId: {
      id = R.id.message;
      // Lookups run message, positiveButton, title; that order decides which id is reported when
      // several are missing.
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast without a check, so a root other than a LinearLayout throws
      // ClassCastException after all three children are found.
      return new LayoutKickDialogBinding((LinearLayout) rootView, message, positiveButton, title);
    }
    // Example: if message and positiveButton resolve but title does not, id is R.id.title here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
