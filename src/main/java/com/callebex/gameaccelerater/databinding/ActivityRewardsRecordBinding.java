/*
 * Binds the activity_rewards_record layout, whose root must be a LinearLayout holding an image
 * view, a RecyclerView and three text views under fixed ids. Either inflate overload inflates the
 * layout and forwards its root to bind; bind is where the views are found and checked, so a
 * binding returned by any of the three factory methods has every field non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ActivityRewardsRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageButton;

  /**
   * An androidx RecyclerView; the view with id rv_invite_record must be one, otherwise the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView rvInviteRecord;

  @NonNull
  public final TextView tvAllInvitePeople;

  @NonNull
  public final TextView tvNumberRewardTime;

  @NonNull
  public final TextView tvPersonNumber;

  private ActivityRewardsRecordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageButton, @NonNull RecyclerView rvInviteRecord,
      @NonNull TextView tvAllInvitePeople, @NonNull TextView tvNumberRewardTime,
      @NonNull TextView tvPersonNumber) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.rvInviteRecord = rvInviteRecord;
    this.tvAllInvitePeople = tvAllInvitePeople;
    this.tvNumberRewardTime = tvNumberRewardTime;
    this.tvPersonNumber = tvPersonNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRewardsRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params; the caller
    // attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rewards_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardsRecordBinding bind(@NonNull View rootView) {
    int id;
    // The id is recorded before each lookup; if tv_number_reward_time is not found, the break
    // leaves id at R.id.tv_number_reward_time and tv_person_number is never searched.
    missingId: {
      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.rv_invite_record;
      RecyclerView rvInviteRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvInviteRecord == null) {
        break missingId;
      }

      id = R.id.tv_all_invite_people;
      TextView tvAllInvitePeople = ViewBindings.findChildViewById(rootView, id);
      if (tvAllInvitePeople == null) {
        break missingId;
      }

      id = R.id.tv_number_reward_time;
      TextView tvNumberRewardTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberRewardTime == null) {
        break missingId;
      }

      id = R.id.tv_person_number;
      TextView tvPersonNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonNumber == null) {
        break missingId;
      }

      return new ActivityRewardsRecordBinding((LinearLayout) rootView, imageButton, rvInviteRecord,
          tvAllInvitePeople, tvNumberRewardTime, tvPersonNumber);
    }
    // Resolves the failing id to its resource name so the exception message names the view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
