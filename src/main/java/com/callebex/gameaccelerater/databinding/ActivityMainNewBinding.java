/*
 * Binds the activity_main_new layout: a LinearLayout root and seven required children, among them
 * a button, two image buttons, a RecyclerView and a custom vertical text view. Callers use
 * inflate, which builds the layout and hands its root to bind, or call bind on an already inflated
 * view. bind looks up each child in a fixed order and throws on the first absent one, so every
 * field of a returned instance is non-null and never reassigned.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;
import com.callebex.util.VerticalTextview;

public final class ActivityMainNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btAddGame;

  @NonNull
  public final ImageButton ibtMenu;

  @NonNull
  public final ImageButton ibtShare;

  @NonNull
  public final RecyclerView rvSelectAccGames;

  @NonNull
  public final TextView tvAmountNumGames;

  /**
   * Typed as the custom vertical text view class; if the layout places another view type under
   * tv_announcement, bind fails with ClassCastException at the lookup rather than reporting a
   * missing view.
   */
  @NonNull
  public final VerticalTextview tvAnnouncement;

  @NonNull
  public final TextView tvMyGame;

  private ActivityMainNewBinding(@NonNull LinearLayout rootView, @NonNull Button btAddGame,
      @NonNull ImageButton ibtMenu, @NonNull ImageButton ibtShare,
      @NonNull RecyclerView rvSelectAccGames, @NonNull TextView tvAmountNumGames,
      @NonNull VerticalTextview tvAnnouncement, @NonNull TextView tvMyGame) {
    this.rootView = rootView;
    this.btAddGame = btAddGame;
    this.ibtMenu = ibtMenu;
    this.ibtShare = ibtShare;
    this.rvSelectAccGames = rvSelectAccGames;
    this.tvAmountNumGames = tvAmountNumGames;
    this.tvAnnouncement = tvAnnouncement;
    this.tvMyGame = tvMyGame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout's own root rather than parent; the explicit
    // addView below does the attaching and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Because id is assigned before each lookup, a break leaves it naming the first absent child;
    // for example, if only rv_select_acc_games is missing, the message names that id.
    missingId: {
      id = R.id.bt_add_game;
      Button btAddGame = ViewBindings.findChildViewById(rootView, id);
      if (btAddGame == null) {
        break missingId;
      }

      id = R.id.ibt_menu;
      ImageButton ibtMenu = ViewBindings.findChildViewById(rootView, id);
      if (ibtMenu == null) {
        break missingId;
      }

      id = R.id.ibt_share;
      ImageButton ibtShare = ViewBindings.findChildViewById(rootView, id);
      if (ibtShare == null) {
        break missingId;
      }

      id = R.id.rv_select_acc_games;
      RecyclerView rvSelectAccGames = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectAccGames == null) {
        break missingId;
      }

      id = R.id.tv_amount_num_games;
      TextView tvAmountNumGames = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountNumGames == null) {
        break missingId;
      }

      id = R.id.tv_announcement;
      VerticalTextview tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
        break missingId;
      }

      id = R.id.tv_my_game;
      TextView tvMyGame = ViewBindings.findChildViewById(rootView, id);
      if (tvMyGame == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned views; the cast requires rootView to be a
      // LinearLayout.
      return new ActivityMainNewBinding((LinearLayout) rootView, btAddGame, ibtMenu, ibtShare,
          rvSelectAccGames, tvAmountNumGames, tvAnnouncement, tvMyGame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
