/*
 * Binds the search_item_hot_search layout: a RelativeLayout root holding an ImageView, a
 * LinearLayout and three TextViews, with the same field names and ID constants as
 * SearchGameItemGameBinding. inflate inflates the layout detached, attaches it to parent only when
 * attachToParent is true, and delegates to bind. bind resolves all five views and returns a
 * binding only if every lookup succeeds; otherwise it throws, naming the first ID not found.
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

public final class SearchItemHotSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llAppInfo;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvGameType;

  @NonNull
  public final TextView tvSpeed;

  private SearchItemHotSearchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llAppInfo, @NonNull TextView tvGameName, @NonNull TextView tvGameType,
      @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llAppInfo = llAppInfo;
    this.tvGameName = tvGameName;
    this.tvGameType = tvGameType;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemHotSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemHotSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root, not parent. parent may be
    // null only when attachToParent is false, since addView on null throws NullPointerException.
    View root = inflater.inflate(R.layout.search_item_hot_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemHotSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // Lookups are confined to rootView's subtree, so reusing the ID constants of the other
      // search item does not pick up views from a different item.
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llAppInfo;
      LinearLayout llAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfo == null) {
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

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException.
      return new SearchItemHotSearchBinding((RelativeLayout) rootView, ivIcon, llAppInfo,
          tvGameName, tvGameType, tvSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
