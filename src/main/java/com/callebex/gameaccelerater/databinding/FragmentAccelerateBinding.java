/*
 * Binds the fragment_accelerate layout to one LinearLayout root plus twenty typed, non-null
 * references to its child views. Both inflate overloads build the view tree from the layout
 * resource and then hand it to bind, and callers can also pass an existing tree to bind directly.
 * bind looks up every required id in turn and calls the private constructor only after all of them
 * are found. Code holding an instance can therefore use each public field without a null check.
 * The fields are final, so a binding stays tied to the one tree it was built from, and a new
 * inflation needs a new binding.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLRelativeLayout;
import com.noober.background.view.BLTextView;

import pl.droidsonroids.gif.GifImageView;

public final class FragmentAccelerateBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the exact view given to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btAddGame;

  @NonNull
  public final GifImageView gifInvitation;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final BLLinearLayout llHomeSearch;

  @NonNull
  public final LinearLayout llNoGame;

  @NonNull
  public final RelativeLayout llSelectAccGames;

  @NonNull
  public final BLRelativeLayout rlDisconnectTip;

  @NonNull
  public final RelativeLayout rlInvitation;

  @NonNull
  public final RecyclerView rvHotGames;

  @NonNull
  public final RecyclerView rvSelectAccGames;

  @NonNull
  public final TextView tvAddGame;

  @NonNull
  public final TextView tvAllGame;

  @NonNull
  public final TextView tvAllGamesFreeAcceleration;

  @NonNull
  public final TextView tvAmountNumGames;

  @NonNull
  public final BLTextView tvDisconnectTipAction;

  @NonNull
  public final TextView tvDisconnectTipClose;

  @NonNull
  public final TextView tvDisconnectTipMessage;

  @NonNull
  public final TextView tvDisconnectTipTitle;

  @NonNull
  public final TextView tvMyGame;

  @NonNull
  public final TextView tvRewardDays;

  /**
   * Private, so the only way to create an instance is through bind, which has already checked
   * every argument; the arguments follow the field declaration order.
   */
  private FragmentAccelerateBinding(@NonNull LinearLayout rootView, @NonNull Button btAddGame,
      @NonNull GifImageView gifInvitation, @NonNull ImageView ivBanner,
      @NonNull BLLinearLayout llHomeSearch, @NonNull LinearLayout llNoGame,
      @NonNull RelativeLayout llSelectAccGames, @NonNull BLRelativeLayout rlDisconnectTip,
      @NonNull RelativeLayout rlInvitation, @NonNull RecyclerView rvHotGames,
      @NonNull RecyclerView rvSelectAccGames, @NonNull TextView tvAddGame,
      @NonNull TextView tvAllGame, @NonNull TextView tvAllGamesFreeAcceleration,
      @NonNull TextView tvAmountNumGames, @NonNull BLTextView tvDisconnectTipAction,
      @NonNull TextView tvDisconnectTipClose, @NonNull TextView tvDisconnectTipMessage,
      @NonNull TextView tvDisconnectTipTitle, @NonNull TextView tvMyGame,
      @NonNull TextView tvRewardDays) {
    this.rootView = rootView;
    this.btAddGame = btAddGame;
    this.gifInvitation = gifInvitation;
    this.ivBanner = ivBanner;
    this.llHomeSearch = llHomeSearch;
    this.llNoGame = llNoGame;
    this.llSelectAccGames = llSelectAccGames;
    this.rlDisconnectTip = rlDisconnectTip;
    this.rlInvitation = rlInvitation;
    this.rvHotGames = rvHotGames;
    this.rvSelectAccGames = rvSelectAccGames;
    this.tvAddGame = tvAddGame;
    this.tvAllGame = tvAllGame;
    this.tvAllGamesFreeAcceleration = tvAllGamesFreeAcceleration;
    this.tvAmountNumGames = tvAmountNumGames;
    this.tvDisconnectTipAction = tvDisconnectTipAction;
    this.tvDisconnectTipClose = tvDisconnectTipClose;
    this.tvDisconnectTipMessage = tvDisconnectTipMessage;
    this.tvDisconnectTipTitle = tvDisconnectTipTitle;
    this.tvMyGame = tvMyGame;
    this.tvRewardDays = tvRewardDays;
  }

  /**
   * Returns the top of the bound tree, which is the object inflate adds to a parent or the view a
   * caller passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccelerateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no LayoutParams from a container and is never attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccelerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only to build matching LayoutParams, and it
    // returns the layout's own root instead of the parent; the next step does any attaching, so
    // root is always the inflated view.
    View root = inflater.inflate(R.layout.fragment_accelerate, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so they share the same missing-view check.
    return bind(root);
  }

  @NonNull
  public static FragmentAccelerateBinding bind(@NonNull View rootView) {
    // Holds the id of the last lookup tried, so when the block is left early it identifies the
    // view that was absent.
    int id;
    // Labeled block: each failed lookup breaks out, skipping the constructor and falling through
    // to the exception; reaching the return means all twenty views were found.
    missingId: {
      id = R.id.btAddGame;
      // findChildViewById searches the views below rootView, and the result takes the type of the
      // local variable; a view with this id but an unrelated class fails with ClassCastException,
      // not the missing-id exception.
      Button btAddGame = ViewBindings.findChildViewById(rootView, id);
      if (btAddGame == null) {
        break missingId;
      }

      id = R.id.gifInvitation;
      GifImageView gifInvitation = ViewBindings.findChildViewById(rootView, id);
      if (gifInvitation == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.llHomeSearch;
      BLLinearLayout llHomeSearch = ViewBindings.findChildViewById(rootView, id);
      if (llHomeSearch == null) {
        break missingId;
      }

      id = R.id.llNoGame;
      LinearLayout llNoGame = ViewBindings.findChildViewById(rootView, id);
      if (llNoGame == null) {
        break missingId;
      }

      id = R.id.llSelectAccGames;
      RelativeLayout llSelectAccGames = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAccGames == null) {
        break missingId;
      }

      id = R.id.rlDisconnectTip;
      BLRelativeLayout rlDisconnectTip = ViewBindings.findChildViewById(rootView, id);
      if (rlDisconnectTip == null) {
        break missingId;
      }

      id = R.id.rlInvitation;
      RelativeLayout rlInvitation = ViewBindings.findChildViewById(rootView, id);
      if (rlInvitation == null) {
        break missingId;
      }

      id = R.id.rvHotGames;
      RecyclerView rvHotGames = ViewBindings.findChildViewById(rootView, id);
      if (rvHotGames == null) {
        break missingId;
      }

      id = R.id.rvSelectAccGames;
      RecyclerView rvSelectAccGames = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectAccGames == null) {
        break missingId;
      }

      id = R.id.tvAddGame;
      TextView tvAddGame = ViewBindings.findChildViewById(rootView, id);
      if (tvAddGame == null) {
        break missingId;
      }

      id = R.id.tvAllGame;
      TextView tvAllGame = ViewBindings.findChildViewById(rootView, id);
      if (tvAllGame == null) {
        break missingId;
      }

      id = R.id.tvAllGamesFreeAcceleration;
      TextView tvAllGamesFreeAcceleration = ViewBindings.findChildViewById(rootView, id);
      if (tvAllGamesFreeAcceleration == null) {
        break missingId;
      }

      id = R.id.tvAmountNumGames;
      TextView tvAmountNumGames = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountNumGames == null) {
        break missingId;
      }

      // The disconnect-tip group is required like every other view; if a layout lacks it, binding
      // fails here instead of leaving null fields.
      id = R.id.tvDisconnectTipAction;
      BLTextView tvDisconnectTipAction = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectTipAction == null) {
        break missingId;
      }

      id = R.id.tvDisconnectTipClose;
      TextView tvDisconnectTipClose = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectTipClose == null) {
        break missingId;
      }

      id = R.id.tvDisconnectTipMessage;
      TextView tvDisconnectTipMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectTipMessage == null) {
        break missingId;
      }

      id = R.id.tvDisconnectTipTitle;
      TextView tvDisconnectTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectTipTitle == null) {
        break missingId;
      }

      id = R.id.tvMyGame;
      TextView tvMyGame = ViewBindings.findChildViewById(rootView, id);
      if (tvMyGame == null) {
        break missingId;
      }

      // This is the last required lookup. If only this view is missing, id is R.id.tvRewardDays
      // when control reaches the exception.
      id = R.id.tvRewardDays;
      TextView tvRewardDays = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardDays == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type throws ClassCastException
      // here, even after every child was found.
      return new FragmentAccelerateBinding((LinearLayout) rootView, btAddGame, gifInvitation,
          ivBanner, llHomeSearch, llNoGame, llSelectAccGames, rlDisconnectTip, rlInvitation,
          rvHotGames, rvSelectAccGames, tvAddGame, tvAllGame, tvAllGamesFreeAcceleration,
          tvAmountNumGames, tvDisconnectTipAction, tvDisconnectTipClose, tvDisconnectTipMessage,
          tvDisconnectTipTitle, tvMyGame, tvRewardDays);
    }
    // getResourceName returns the full package:type/entry form, so a missing tvRewardDays is
    // reported by a name ending in :id/tvRewardDays instead of a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; the failure surfaces as a NullPointerException carrying
    // the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
