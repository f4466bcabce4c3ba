/*
 * Binds the dialog_choose_native_game_item_game layout under a RelativeLayout root. It exposes the
 * ivIcon ImageView, the llAppInfo LinearLayout, and the tvChoose and tvGameName TextViews. Either
 * inflate overload produces the tree and calls bind. bind resolves the four views in field order
 * and fails with the id of the first absent one.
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

public final class DialogChooseNativeGameItemGameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llAppInfo;

  @NonNull
  public final TextView tvChoose;

  @NonNull
  public final TextView tvGameName;

  private DialogChooseNativeGameItemGameBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llAppInfo, @NonNull TextView tvChoose,
      @NonNull TextView tvGameName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llAppInfo = llAppInfo;
    this.tvChoose = tvChoose;
    this.tvGameName = tvGameName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseNativeGameItemGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes in the XML are not turned into LayoutParams;
    // the three-argument overload with a parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseNativeGameItemGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_choose_native_game_item_game, parent, false);
    // If attachToParent is true and parent is null, this throws NullPointerException, since parent
    // is dereferenced without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseNativeGameItemGameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error names the missing view.
    int id;
    // A label on a plain block lets each failed lookup jump straight to the error path below
    // without nested ifs or a flag variable.
    missingId: {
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

      id = R.id.tvChoose;
      TextView tvChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tvGameName;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      // The root cast comes last, after all child lookups, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-view error.
      return new DialogChooseNativeGameItemGameBinding((RelativeLayout) rootView, ivIcon,
          llAppInfo, tvChoose, tvGameName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
