/*
 * Wraps an inflated callebex_dialog_layout tree in an object whose public fields hold its title,
 * message, positiveButton and negativeButton TextViews. Both inflate overloads end in bind, and a
 * caller holding an already inflated root can call bind directly. bind either fills every field or
 * throws, so a constructed instance never carries a null view.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class CallebexDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView title;

  private CallebexDialogLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView message,
      @NonNull TextView negativeButton, @NonNull TextView positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallebexDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_ attributes and the view comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallebexDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching: the parent only supplies layout params here,
    // and true would make the inflater return the parent instead of the layout root that bind
    // casts, so the root is added by hand below.
    View root = inflater.inflate(R.layout.callebex_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallebexDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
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

      // Reached only when all four lookups succeeded; the cast throws ClassCastException unless
      // the layout root is a FrameLayout.
      return new CallebexDialogLayoutBinding((FrameLayout) rootView, message, negativeButton,
          positiveButton, title);
    }
    // id still holds the failed lookup: if negativeButton is absent, positiveButton and title are
    // never checked and the message names R.id.negativeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
