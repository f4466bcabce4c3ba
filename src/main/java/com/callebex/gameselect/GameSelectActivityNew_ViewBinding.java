/*
 * The constructor fills GameSelectActivityNew's view fields from the source tree and keeps the two
 * clickable views. unbind later uses those two to detach their listeners, and it nulls every
 * field. Every lookup is required, so the layout must already be in place and must contain each id
 * with the expected type, or Butter Knife throws during construction.
 */
package com.callebex.gameselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callebex.gameaccelerater.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds GameSelectActivityNew's view fields by id and routes clicks on iv_back and iv_search to
 * onViewClicked.
 */
public class GameSelectActivityNew_ViewBinding implements Unbinder {
  private GameSelectActivityNew target;

  private View backView;

  private View searchView;

  @UiThread
  public GameSelectActivityNew_ViewBinding(GameSelectActivityNew target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameSelectActivityNew_ViewBinding(final GameSelectActivityNew target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // Butter Knife's debouncing drops clicks that arrive before clicking is re-enabled on the main
    // thread, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gamelistPager = Utils.findRequiredViewAsType(source, R.id.gamelist_pager, "field 'gamelistPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // The search icon gets its own listener but forwards to the same onViewClicked, which receives
    // the tapped view to tell the two apart.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.LinearLayoutHScrollView = Utils.findRequiredViewAsType(source, R.id.LinearLayout_HScrollView, "field 'LinearLayoutHScrollView'", LinearLayout.class);
    target.gamePagerLayout = Utils.findRequiredViewAsType(source, R.id.game_pager_layout, "field 'gamePagerLayout'", LinearLayout.class);
    target.selectedGamesLayout = Utils.findRequiredViewAsType(source, R.id.selected_games_layout, "field 'selectedGamesLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameSelectActivityNew target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of writing to
    // an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.gamelistPager = null;
    target.tabLayout = null;
    target.ivSearch = null;
    target.LinearLayoutHScrollView = null;
    target.gamePagerLayout = null;
    target.selectedGamesLayout = null;

    // The anonymous listeners capture the activity, so they are removed to stop the views from
    // keeping it reachable.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
