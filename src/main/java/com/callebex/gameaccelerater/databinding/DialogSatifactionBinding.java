/*
 * Binds the dialog_satifaction layout, giving typed references to three image views, two text
 * views and the RelativeLayout root. The inflate overloads create the tree and delegate to bind,
 * which checks each required child by id and throws on the first absent one. The root is exposed
 * twice, through getRoot and as rlAssess, because bind takes rlAssess directly from the view it
 * was given rather than searching for it.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class DialogSatifactionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBad;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGood;

  /**
   * Same object as rootView, so changes made through either reference affect the one view.
   */
  @NonNull
  public final RelativeLayout rlAssess;

  @NonNull
  public final TextView tvAssessText;

  @NonNull
  public final TextView tvFeedback;

  private DialogSatifactionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBad,
      @NonNull ImageView ivClose, @NonNull ImageView ivGood, @NonNull RelativeLayout rlAssess,
      @NonNull TextView tvAssessText, @NonNull TextView tvFeedback) {
    this.rootView = rootView;
    this.ivBad = ivBad;
    this.ivClose = ivClose;
    this.ivGood = ivGood;
    this.rlAssess = rlAssess;
    this.tvAssessText = tvAssessText;
    this.tvFeedback = tvFeedback;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSatifactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSatifactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to shape layout params; adding to it happens below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_satifaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSatifactionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Checks run in the order ivBad, ivClose, ivGood, tv_assess_text, tvFeedback; the first
    // missing one is reported and the later ones are not searched.
    missingId: {
      ImageView ivBad = ViewBindings.findChildViewById(rootView, R.id.ivBad);
      if (ivBad == null) {
        id = R.id.ivBad;
        break missingId;
      }
      ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
      if (ivClose == null) {
        id = R.id.ivClose;
        break missingId;
      }
      ImageView ivGood = ViewBindings.findChildViewById(rootView, R.id.ivGood);
      if (ivGood == null) {
        id = R.id.ivGood;
        break missingId;
      }
      // This cast runs before tv_assess_text and tvFeedback are looked up, so a root that is not a
      // RelativeLayout throws ClassCastException even when those views are also missing.
      RelativeLayout rlAssess = (RelativeLayout) rootView;
      // The resource id here is tv_assess_text, spelled with underscores, while the field is named
      // tvAssessText; the layout must define the underscored id.
      TextView tvAssessText = ViewBindings.findChildViewById(rootView, R.id.tv_assess_text);
      if (tvAssessText == null) {
        id = R.id.tv_assess_text;
        break missingId;
      }
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, R.id.tvFeedback);
      if (tvFeedback == null) {
        id = R.id.tvFeedback;
        break missingId;
      }
      return new DialogSatifactionBinding((RelativeLayout) rootView, ivBad, ivClose, ivGood,
          rlAssess, tvAssessText, tvFeedback);
    }
    // Turns the recorded id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
