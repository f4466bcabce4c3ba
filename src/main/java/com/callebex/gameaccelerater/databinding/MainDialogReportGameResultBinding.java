/*
 * Wraps an inflated main_dialog_report_game_result tree, exposing ImageView ivClose, LinearLayout
 * ll and RecyclerView rvGames as final fields under a RelativeLayout root. Both inflate overloads
 * end in bind, which resolves the three children in that order and either returns the binding or
 * throws with the first missing id.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class MainDialogReportGameResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout ll;

  /**
   * Only the view is held; nothing here sets an adapter or layout manager, so callers must attach
   * them before any items show.
   */
  @NonNull
  public final RecyclerView rvGames;

  private MainDialogReportGameResultBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout ll, @NonNull RecyclerView rvGames) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ll = ll;
    this.rvGames = rvGames;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDialogReportGameResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not applied and the tree comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDialogReportGameResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than the parent, so bind can cast it;
    // the parent only lends layout params and the root is attached by hand below.
    View root = inflater.inflate(R.layout.main_dialog_report_game_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDialogReportGameResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // ivClose, ll and rvGames are checked in that order; if ll and rvGames are both absent, the
      // exception names ll.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.rvGames;
      RecyclerView rvGames = ViewBindings.findChildViewById(rootView, id);
      if (rvGames == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast throws ClassCastException unless
      // the layout root is a RelativeLayout.
      return new MainDialogReportGameResultBinding((RelativeLayout) rootView, ivClose, ll, rvGames);
    }
    // id is the lookup that failed, rendered by getResourceName as package:id/name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
