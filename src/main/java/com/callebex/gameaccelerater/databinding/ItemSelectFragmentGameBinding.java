/*
 * Wraps the item_select_fragment_game layout, whose root is a LinearLayout, exposing the check
 * mark, icon, shade image, name, type and start-speed views as fields. Both inflate overloads
 * build the view tree and hand it to bind, which resolves each child by id in a fixed order and
 * stops at the first missing one. llGameView is the root itself, so getRoot and llGameView return
 * the same object.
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

public final class ItemSelectFragmentGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGameChecked;

  @NonNull
  public final ImageView ivGameIc;

  @NonNull
  public final ImageView ivShade;

  @NonNull
  public final LinearLayout llGameView;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvGameType;

  @NonNull
  public final TextView tvStartSpeed;

  private ItemSelectFragmentGameBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGameChecked, @NonNull ImageView ivGameIc, @NonNull ImageView ivShade,
      @NonNull LinearLayout llGameView, @NonNull TextView tvGameName,
      @NonNull TextView tvGameType, @NonNull TextView tvStartSpeed) {
    this.rootView = rootView;
    this.ivGameChecked = ivGameChecked;
    this.ivGameIc = ivGameIc;
    this.ivShade = ivShade;
    this.llGameView = llGameView;
    this.tvGameName = tvGameName;
    this.tvGameType = tvGameType;
    this.tvStartSpeed = tvStartSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectFragmentGameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes have no container to produce layout
    // parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectFragmentGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attaching is left to addView, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_select_fragment_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectFragmentGameBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so the failure path can report which id was missing.
    int id;
    missingId: {
      id = R.id.iv_game_checked;
      ImageView ivGameChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivGameChecked == null) {
        break missingId;
      }

      id = R.id.iv_game_ic;
      ImageView ivGameIc = ViewBindings.findChildViewById(rootView, id);
      if (ivGameIc == null) {
        break missingId;
      }

      id = R.id.iv_shade;
      ImageView ivShade = ViewBindings.findChildViewById(rootView, id);
      if (ivShade == null) {
        break missingId;
      }

      // Taken from a cast of the root instead of a search, since the child lookup never returns
      // the root; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout llGameView = (LinearLayout) rootView;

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

      id = R.id.tvStartSpeed;
      TextView tvStartSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSpeed == null) {
        break missingId;
      }

      return new ItemSelectFragmentGameBinding((LinearLayout) rootView, ivGameChecked, ivGameIc,
          ivShade, llGameView, tvGameName, tvGameType, tvStartSpeed);
    }
    // Example: with ivGameChecked and ivGameIc found but ivShade absent, id is R.id.iv_shade and
    // the exception message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
