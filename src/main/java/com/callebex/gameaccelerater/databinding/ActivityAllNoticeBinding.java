/*
 * Holds typed references to the views of the activity_all_notice layout: imageButton, the
 * LinearLayout root, and five numbered groups, each of a RelativeLayout, an ImageView and a
 * TextView. Callers inflate through either inflate overload or pass an existing root to bind. bind
 * resolves every id or throws, so each field is set once and is never null.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ActivityAllNoticeBinding implements ViewBinding {
  /**
   * Same object as llRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageButton;

  /**
   * ivNotice1 to ivNotice5 line up by index with rlNotice1 to rlNotice5 and tvNotice1 to
   * tvNotice5, and the number is the only link between them in this class.
   */
  @NonNull
  public final ImageView ivNotice1;

  @NonNull
  public final ImageView ivNotice2;

  @NonNull
  public final ImageView ivNotice3;

  @NonNull
  public final ImageView ivNotice4;

  @NonNull
  public final ImageView ivNotice5;

  /**
   * Not looked up by id: bind fills it with the root view itself.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RelativeLayout rlNotice1;

  @NonNull
  public final RelativeLayout rlNotice2;

  @NonNull
  public final RelativeLayout rlNotice3;

  @NonNull
  public final RelativeLayout rlNotice4;

  @NonNull
  public final RelativeLayout rlNotice5;

  @NonNull
  public final TextView tvNotice1;

  @NonNull
  public final TextView tvNotice2;

  @NonNull
  public final TextView tvNotice3;

  @NonNull
  public final TextView tvNotice4;

  @NonNull
  public final TextView tvNotice5;

  /**
   * Private, and bind is the only caller. The order of these eighteen parameters must match the
   * argument list there exactly, since neighbours share a type and a swap would still compile.
   */
  private ActivityAllNoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageButton,
      @NonNull ImageView ivNotice1, @NonNull ImageView ivNotice2, @NonNull ImageView ivNotice3,
      @NonNull ImageView ivNotice4, @NonNull ImageView ivNotice5, @NonNull LinearLayout llRoot,
      @NonNull RelativeLayout rlNotice1, @NonNull RelativeLayout rlNotice2,
      @NonNull RelativeLayout rlNotice3, @NonNull RelativeLayout rlNotice4,
      @NonNull RelativeLayout rlNotice5, @NonNull TextView tvNotice1,
      @NonNull TextView tvNotice2, @NonNull TextView tvNotice3, @NonNull TextView tvNotice4,
      @NonNull TextView tvNotice5) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.ivNotice1 = ivNotice1;
    this.ivNotice2 = ivNotice2;
    this.ivNotice3 = ivNotice3;
    this.ivNotice4 = ivNotice4;
    this.ivNotice5 = ivNotice5;
    this.llRoot = llRoot;
    this.rlNotice1 = rlNotice1;
    this.rlNotice2 = rlNotice2;
    this.rlNotice3 = rlNotice3;
    this.rlNotice4 = rlNotice4;
    this.rlNotice5 = rlNotice5;
    this.tvNotice1 = tvNotice1;
    this.tvNotice2 = tvNotice2;
    this.tvNotice3 = tvNotice3;
    this.tvNotice4 = tvNotice4;
    this.tvNotice5 = tvNotice5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root by hand when asked, so bind always receives the layout's
   * own root. A true attachToParent requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ActivityAllNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllNoticeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order: imageButton, then the five images, the five RelativeLayouts and
    // the five TextViews. Each step sets id first, so a break leaves the id of the first missing
    // view for the error below.
    missingId: {
      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.iv_notice1;
      // Returns null when no view under rootView has iv_notice1, which sends control past the
      // return to the exception.
      ImageView ivNotice1 = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice1 == null) {
        break missingId;
      }

      id = R.id.iv_notice2;
      ImageView ivNotice2 = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice2 == null) {
        break missingId;
      }

      id = R.id.iv_notice3;
      ImageView ivNotice3 = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice3 == null) {
        break missingId;
      }

      id = R.id.iv_notice4;
      ImageView ivNotice4 = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice4 == null) {
        break missingId;
      }

      id = R.id.iv_notice5;
      ImageView ivNotice5 = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice5 == null) {
        break missingId;
      }

      // The cast throws ClassCastException before any further lookup if the root is not a
      // LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.rl_notice1;
      RelativeLayout rlNotice1 = ViewBindings.findChildViewById(rootView, id);
      if (rlNotice1 == null) {
        break missingId;
      }

      id = R.id.rl_notice2;
      RelativeLayout rlNotice2 = ViewBindings.findChildViewById(rootView, id);
      if (rlNotice2 == null) {
        break missingId;
      }

      id = R.id.rl_notice3;
      RelativeLayout rlNotice3 = ViewBindings.findChildViewById(rootView, id);
      if (rlNotice3 == null) {
        break missingId;
      }

      id = R.id.rl_notice4;
      RelativeLayout rlNotice4 = ViewBindings.findChildViewById(rootView, id);
      if (rlNotice4 == null) {
        break missingId;
      }

      id = R.id.rl_notice5;
      RelativeLayout rlNotice5 = ViewBindings.findChildViewById(rootView, id);
      if (rlNotice5 == null) {
        break missingId;
      }

      id = R.id.tv_notice1;
      TextView tvNotice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice1 == null) {
        break missingId;
      }

      id = R.id.tv_notice2;
      TextView tvNotice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice2 == null) {
        break missingId;
      }

      id = R.id.tv_notice3;
      TextView tvNotice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice3 == null) {
        break missingId;
      }

      id = R.id.tv_notice4;
      TextView tvNotice4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice4 == null) {
        break missingId;
      }

      id = R.id.tv_notice5;
      TextView tvNotice5 = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice5 == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups have returned views.
      return new ActivityAllNoticeBinding((LinearLayout) rootView, imageButton, ivNotice1,
          ivNotice2, ivNotice3, ivNotice4, ivNotice5, llRoot, rlNotice1, rlNotice2, rlNotice3,
          rlNotice4, rlNotice5, tvNotice1, tvNotice2, tvNotice3, tvNotice4, tvNotice5);
    }
    // Example: if rl_notice3 is missing while all earlier lookups succeeded, id is R.id.rl_notice3
    // and the message names it as package:id/rl_notice3. Later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
