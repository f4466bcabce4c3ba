/*
 * Binds the fragment_game layout, with its RelativeLayout root, a ViewPager, a TabLayout, a search
 * container and two text views, to typed final fields. inflate creates the tree and delegates to
 * bind. bind checks all five ids in order and constructs the binding only if each view is present;
 * otherwise it reports the first one missing. The ViewPager and TabLayout are exposed side by
 * side, and this class never links them.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.callebex.gameaccelerater.R;

public final class FragmentGameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager gamelistPager;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvAddGame;

  @NonNull
  public final TextView tvRefreshGameList;

  private FragmentGameBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager gamelistPager,
      @NonNull RelativeLayout rlSearch, @NonNull TabLayout tabLayout, @NonNull TextView tvAddGame,
      @NonNull TextView tvRefreshGameList) {
    this.rootView = rootView;
    this.gamelistPager = gamelistPager;
    this.rlSearch = rlSearch;
    this.tabLayout = tabLayout;
    this.tvAddGame = tvAddGame;
    this.tvRefreshGameList = tvRefreshGameList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams from that container;
    // a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps past the return to the exception, with id still set to the view that
    // failed.
    missingId: {
      id = R.id.gamelistPager;
      // Lookups run in field order, so if several views are missing, only the first of them is
      // reported.
      ViewPager gamelistPager = ViewBindings.findChildViewById(rootView, id);
      if (gamelistPager == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvAddGame;
      TextView tvAddGame = ViewBindings.findChildViewById(rootView, id);
      if (tvAddGame == null) {
        break missingId;
      }

      id = R.id.tvRefreshGameList;
      TextView tvRefreshGameList = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshGameList == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentGameBinding((RelativeLayout) rootView, gamelistPager, rlSearch, tabLayout,
          tvAddGame, tvRefreshGameList);
    }
    // For example, a missing tab strip is reported by a resource name ending in :id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
