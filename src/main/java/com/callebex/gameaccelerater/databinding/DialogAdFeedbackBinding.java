/*
 * Wraps the dialog_ad_feedback layout, whose root and single named child, llBg, are both
 * LinearLayouts. bind either returns a binding with both views set or throws NullPointerException
 * naming llBg.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for dialog_ad_feedback. */
public final class DialogAdFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID below the root. Because the root itself is not searched, this is always a view
   * distinct from getRoot.
   */
  @NonNull
  public final LinearLayout llBg;

  private DialogAdFeedbackBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBg) {
    this.rootView = rootView;
    this.llBg = llBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_ad_feedback, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdFeedbackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // With only one required child, any failure here reports llBg.
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, R.id.llBg);
      if (llBg == null) {
        id = R.id.llBg;
        break missingId;
      }
      // The cast assumes the layout's top element is a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new DialogAdFeedbackBinding((LinearLayout) rootView, llBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
