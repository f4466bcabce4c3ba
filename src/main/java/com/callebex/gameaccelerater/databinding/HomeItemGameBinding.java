/*
 * Binds the views of the home_item_game layout, whose root is a SwipeLayout wrapping game details,
 * a download progress area, a RecyclerView of services and several action texts. The inflate
 * overloads build the view tree and hand it to bind. Bind resolves thirteen children by id in a
 * fixed order and only then constructs the binding, so every public field is non-null once a
 * binding exists. The root is exposed twice, through getRoot and through the swipeLayout field,
 * and both refer to the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.callebex.gameaccelerater.R;
import com.noober.background.view.BLTextView;

public final class HomeItemGameBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView ivGameIcon;

  @NonNull
  public final LinearLayout llAppInfo;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final RelativeLayout rlDownload;

  @NonNull
  public final RecyclerView rvService;

  /**
   * This is the same object as rootView. It is the root itself rather than a child, so bind takes
   * it by casting instead of by lookup.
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
   * The field is typed as BLTextView, so the view under id tvGameType1 must be that class or a
   * subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BLTextView tvGameType1;

  @NonNull
  public final TextView tvLastAccel;

  /**
   * This field is bound from the id tv_remove, not tvRemove, so renaming that id in the layout
   * means changing the lookup in bind as well.
   */
  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvStartSpeed;

  private HomeItemGameBinding(@NonNull SwipeLayout rootView, @NonNull ImageView ivGameIcon,
      @NonNull LinearLayout llAppInfo, @NonNull ProgressBar pbDownload,
      @NonNull RelativeLayout rlDownload, @NonNull RecyclerView rvService,
      @NonNull SwipeLayout swipeLayout, @NonNull TextView tvAccelerateTime,
      @NonNull TextView tvDownload, @NonNull TextView tvGameName, @NonNull TextView tvGameType,
      @NonNull BLTextView tvGameType1, @NonNull TextView tvLastAccel, @NonNull TextView tvRemove,
      @NonNull TextView tvStartSpeed) {
    this.rootView = rootView;
    this.ivGameIcon = ivGameIcon;
    this.llAppInfo = llAppInfo;
    this.pbDownload = pbDownload;
    this.rlDownload = rlDownload;
    this.rvService = rvService;
    this.swipeLayout = swipeLayout;
    this.tvAccelerateTime = tvAccelerateTime;
    this.tvDownload = tvDownload;
    this.tvGameName = tvGameName;
    this.tvGameType = tvGameType;
    this.tvGameType1 = tvGameType1;
    this.tvLastAccel = tvLastAccel;
    this.tvRemove = tvRemove;
    this.tvStartSpeed = tvStartSpeed;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeItemGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is added by hand below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.home_item_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemGameBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each step sets id before its lookup, so when a break leaves this block, id names the first
    // missing view in this order. Views later in the order are not searched at all.
    missingId: {
      id = R.id.ivGameIcon;
      ImageView ivGameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGameIcon == null) {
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

      id = R.id.rvService;
      RecyclerView rvService = ViewBindings.findChildViewById(rootView, id);
      if (rvService == null) {
        break missingId;
      }

      // There is no lookup and no null check here, because the root itself is the swipe layout. A
      // root of any other class throws ClassCastException at this cast before the remaining
      // lookups run.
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

      id = R.id.tvGameName;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      id = R.id.tvGameType;
      TextView tvGameType = ViewBindings.findChildViewById(rootView, id);
      if (tvGameType == null) {
        break missingId;
      }

      id = R.id.tvGameType1;
      BLTextView tvGameType1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGameType1 == null) {
        break missingId;
      }

      id = R.id.tvLastAccel;
      TextView tvLastAccel = ViewBindings.findChildViewById(rootView, id);
      if (tvLastAccel == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      TextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      id = R.id.tvStartSpeed;
      TextView tvStartSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSpeed == null) {
        break missingId;
      }

      return new HomeItemGameBinding((SwipeLayout) rootView, ivGameIcon, llAppInfo, pbDownload,
          rlDownload, rvService, swipeLayout, tvAccelerateTime, tvDownload, tvGameName, tvGameType,
          tvGameType1, tvLastAccel, tvRemove, tvStartSpeed);
    }
    // After a break, id holds the missing view's id, which is turned into its package:type/entry
    // resource name so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
