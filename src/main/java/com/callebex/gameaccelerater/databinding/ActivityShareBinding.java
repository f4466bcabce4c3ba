/*
 * Builds, from the activity_share layout, an object exposing its LinearLayout root and eight child
 * views: two ImageViews and six TextViews. Control runs from either inflate overload into bind,
 * which looks up each child once and only then calls the private constructor, so a returned
 * instance never holds a null field. When a child cannot be found, bind throws instead of
 * returning and names that child's resource.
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

/**
 * A view binding class for the layout file activity_share.xml.
 */
public final class ActivityShareBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvInstruction1;

  @NonNull
  public final TextView tvInstruction2;

  @NonNull
  public final TextView tvInstruction3;

  @NonNull
  public final TextView tvRewardsDay;

  @NonNull
  public final TextView tvRule;

  @NonNull
  public final TextView tvViewMore;

  private ActivityShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageButton,
      @NonNull ImageView imageView, @NonNull TextView tvInstruction1,
      @NonNull TextView tvInstruction2, @NonNull TextView tvInstruction3,
      @NonNull TextView tvRewardsDay, @NonNull TextView tvRule, @NonNull TextView tvViewMore) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.imageView = imageView;
    this.tvInstruction1 = tvInstruction1;
    this.tvInstruction2 = tvInstruction2;
    this.tvInstruction3 = tvInstruction3;
    this.tvRewardsDay = tvRewardsDay;
    this.tvRule = tvRule;
    this.tvViewMore = tvViewMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters have no container to be resolved against,
    // so callers that need them should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here. The parent, when non-null, only guides the root's
    // layout parameters, and attachment is a separate step below.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path with id
    // still set to that lookup's ID. If tv_rule is missing, tv_view_more is never searched and the
    // message names tv_rule.
    missingId: {
      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tv_instruction_1;
      TextView tvInstruction1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction1 == null) {
        break missingId;
      }

      id = R.id.tv_instruction_2;
      TextView tvInstruction2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction2 == null) {
        break missingId;
      }

      id = R.id.tv_instruction_3;
      TextView tvInstruction3 = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction3 == null) {
        break missingId;
      }

      id = R.id.tv_rewards_day;
      TextView tvRewardsDay = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardsDay == null) {
        break missingId;
      }

      id = R.id.tv_rule;
      TextView tvRule = ViewBindings.findChildViewById(rootView, id);
      if (tvRule == null) {
        break missingId;
      }

      id = R.id.tv_view_more;
      TextView tvViewMore = ViewBindings.findChildViewById(rootView, id);
      if (tvViewMore == null) {
        break missingId;
      }

      // Requires rootView to be a LinearLayout; a root of another type fails this cast with
      // ClassCastException.
      return new ActivityShareBinding((LinearLayout) rootView, imageButton, imageView,
          tvInstruction1, tvInstruction2, tvInstruction3, tvRewardsDay, tvRule, tvViewMore);
    }
    // Resolves the recorded ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
