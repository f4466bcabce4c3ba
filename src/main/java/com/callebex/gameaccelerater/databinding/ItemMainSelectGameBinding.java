/*
 * Binds the views of the item_main_select_game layout to typed fields, so callers reach the game
 * icon, name, type labels, download progress, accelerate time and remove controls without their
 * own findViewById calls. Callers either inflate the layout through one of the inflate methods or
 * pass an already inflated root to bind. Both paths end in bind, which looks up each required
 * child and only then builds the instance through the private constructor. The root must be a
 * SwipeLayout and every listed child must be present, or bind throws before any binding object
 * exists.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.callebex.gameaccelerater.R;
import com.noober.background.view.BLTextView;

public final class ItemMainSelectGameBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView ivGameIc;

  @NonNull
  public final LinearLayout llAppInfo;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final RelativeLayout rlDownload;

  /**
   * Not filled by a child lookup: bind assigns the root view itself here.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView tvAccelerateTime;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvGameType;

  /**
   * Typed as BLTextView rather than TextView, so the view carrying this id must be that class,
   * because the lookup result is cast to this type on assignment.
   */
  @NonNull
  public final BLTextView tvGameType1;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvStartSpeed;

  private ItemMainSelectGameBinding(@NonNull SwipeLayout rootView, @NonNull ImageView ivGameIc,
      @NonNull LinearLayout llAppInfo, @NonNull ProgressBar pbDownload,
      @NonNull RelativeLayout rlDownload, @NonNull SwipeLayout swipeLayout,
      @NonNull TextView tvAccelerateTime, @NonNull TextView tvDownload,
      @NonNull TextView tvGameName, @NonNull TextView tvGameType,
      @NonNull BLTextView tvGameType1, @NonNull TextView tvRemove,
      @NonNull TextView tvStartSpeed) {
    this.rootView = rootView;
    this.ivGameIc = ivGameIc;
    this.llAppInfo = llAppInfo;
    this.pbDownload = pbDownload;
    this.rlDownload = rlDownload;
    this.swipeLayout = swipeLayout;
    this.tvAccelerateTime = tvAccelerateTime;
    this.tvDownload = tvDownload;
    this.tvGameName = tvGameName;
    this.tvGameType = tvGameType;
    this.tvGameType1 = tvGameType1;
    this.tvRemove = tvRemove;
    this.tvStartSpeed = tvStartSpeed;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainSelectGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainSelectGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the parent only supplies layout parameters and the
    // explicit addView does the attaching; a true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_main_select_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainSelectGameBinding bind(@NonNull View rootView) {
    // Each step sets this before searching, so when a lookup fails and breaks out of the labeled
    // block it still holds the first missing id.
    int id;
    missingId: {
      id = R.id.iv_game_ic;
      // The child search looks below the root, not at the root itself, and any null result ends
      // the block.
      ImageView ivGameIc = ViewBindings.findChildViewById(rootView, id);
      if (ivGameIc == null) {
        break missingId;
      }

      id = R.id.llAppInfo;
      LinearLayout llAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfo == null) {
        break missingId;
      }

      id = R.id.pbDownload;
      ProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.rlDownload;
      RelativeLayout rlDownload = ViewBindings.findChildViewById(rootView, id);
      if (rlDownload == null) {
        break missingId;
      }

      // The root fills this role itself, so it is cast instead of searched; a root of any other
      // type throws ClassCastException here.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      id = R.id.tvAccelerateTime;
      TextView tvAccelerateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAccelerateTime == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_game_name;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      id = R.id.tv_game_type;
      TextView tvGameType = ViewBindings.findChildViewById(rootView, id);
      if (tvGameType == null) {
        break missingId;
      }

      id = R.id.tv_game_type1;
      BLTextView tvGameType1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGameType1 == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      TextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      id = R.id.tv_start_speed;
      TextView tvStartSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSpeed == null) {
        break missingId;
      }

      return new ItemMainSelectGameBinding((SwipeLayout) rootView, ivGameIc, llAppInfo, pbDownload,
          rlDownload, swipeLayout, tvAccelerateTime, tvDownload, tvGameName, tvGameType,
          tvGameType1, tvRemove, tvStartSpeed);
    }
    // Reached only after a break. For example, if every view before tvDownload is found but
    // tvDownload is absent, id is still R.id.tvDownload and the message ends with that resource's
    // full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
