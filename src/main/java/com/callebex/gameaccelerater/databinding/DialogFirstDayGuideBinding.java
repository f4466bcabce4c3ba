/*
 * Wraps the dialog_first_day_guide layout in an object holding its LinearLayout root, one
 * ImageView and three TextViews. Callers inflate a fresh view tree or pass an existing root to
 * bind. Either way, bind resolves the four children by ID in sequence and returns an instance only
 * when none are missing.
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

/** Binding for dialog_first_day_guide. */
public final class DialogFirstDayGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageView found by ID. The cast in bind fails if the view with this ID is another type.
   */
  @NonNull
  public final ImageView ivGameIcon;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogFirstDayGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGameIcon,
      @NonNull TextView tvGameName, @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.ivGameIcon = ivGameIcon;
    this.tvGameName = tvGameName;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFirstDayGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirstDayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own top view, which bind then casts
    // to LinearLayout.
    View root = inflater.inflate(R.layout.dialog_first_day_guide, parent, false);
    if (attachToParent) {
      // The parent is added to by hand, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFirstDayGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each step either stores the view in a local or records its ID and breaks. The exception
      // names just the first missing ID, here ivGameIcon if it is absent.
      ImageView ivGameIcon = ViewBindings.findChildViewById(rootView, R.id.ivGameIcon);
      if (ivGameIcon == null) {
        id = R.id.ivGameIcon;
        break missingId;
      }
      TextView tvGameName = ViewBindings.findChildViewById(rootView, R.id.tvGameName);
      if (tvGameName == null) {
        id = R.id.tvGameName;
        break missingId;
      }
      TextView tvCancel = ViewBindings.findChildViewById(rootView, R.id.tvCancel);
      if (tvCancel == null) {
        id = R.id.tvCancel;
        break missingId;
      }
      // tvConfirm is checked last. It is reported only when the three earlier lookups all succeed.
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, R.id.tvConfirm);
      if (tvConfirm == null) {
        id = R.id.tvConfirm;
        break missingId;
      }
      return new DialogFirstDayGuideBinding((LinearLayout) rootView, ivGameIcon, tvGameName,
          tvCancel, tvConfirm);
    }
    // Uses the view's Resources to name the missing ID in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
