/*
 * Binds the rewards_record_item layout, a LinearLayout row with two TextViews for an invite time
 * and an invited account. inflate inflates the row detached from the parent, optionally attaches
 * it, then delegates to bind. bind resolves both TextViews by ID and constructs the binding only
 * when both exist; otherwise it throws.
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

public final class RewardsRecordItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvInviteTime;

  @NonNull
  public final TextView tvInvitedAccount;

  private RewardsRecordItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvInviteTime, @NonNull TextView tvInvitedAccount) {
    this.rootView = rootView;
    this.tvInviteTime = tvInviteTime;
    this.tvInvitedAccount = tvInvitedAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row's own LinearLayout, not parent, while a
    // non-null parent still supplies layout params. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.rewards_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsRecordItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.tv_invite_time;
      TextView tvInviteTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTime == null) {
        break missingId;
      }

      id = R.id.tv_invited_account;
      TextView tvInvitedAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitedAccount == null) {
        break missingId;
      }

      return new RewardsRecordItemBinding((LinearLayout) rootView, tvInviteTime,
          tvInvitedAccount);
    }
    // id still holds the constant tried last, so the message names the view that was missing. For
    // example, if only tv_invited_account is absent, the name ends in id/tv_invited_account.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
