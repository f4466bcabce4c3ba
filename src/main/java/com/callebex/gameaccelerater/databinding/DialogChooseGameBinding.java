/*
 * Binds the dialog_choose_game layout. inflate creates the tree under a RelativeLayout root, and
 * bind fetches ivClose, llCenter and tvChooseGame by id, in that order. Lookups stop at the first
 * absent view, and the id stored last is turned into a resource name for the thrown error, so a
 * caller never receives a partly filled binding.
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

public final class DialogChooseGameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvChooseGame;

  private DialogChooseGameBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llCenter, @NonNull TextView tvChooseGame) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llCenter = llCenter;
    this.tvChooseGame = tvChooseGame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the root's layout attributes are resolved against it, even when
    // the root is not attached here.
    View root = inflater.inflate(R.layout.dialog_choose_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseGameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error names the missing view.
    int id;
    missingId: {
      id = R.id.ivClose;
      // findChildViewById searches below rootView, so an id placed on the root view itself would
      // not be found here.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llCenter;
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.tvChooseGame;
      TextView tvChooseGame = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseGame == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other View type throws
      // ClassCastException, and only after all three lookups have succeeded.
      return new DialogChooseGameBinding((RelativeLayout) rootView, ivClose, llCenter, tvChooseGame);
    }
    // This line is reached only through break. For example, if ivClose and llCenter exist but
    // tvChooseGame does not, id still holds R.id.tvChooseGame and its resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
