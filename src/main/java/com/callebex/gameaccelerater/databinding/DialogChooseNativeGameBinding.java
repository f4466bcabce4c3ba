/*
 * Binds the dialog_choose_native_game layout, whose LinearLayout root holds seven required views:
 * an EditText, two LinearLayouts, a RelativeLayout, a RecyclerView and two TextViews. inflate
 * builds the tree and forwards the root to bind. bind fetches each view in declaration order and
 * passes them all to the private constructor. The first missing view stops the chain and is
 * reported by its resource name.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class DialogChooseNativeGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout llGmaes;

  /**
   * The field type must match the view declared in the layout for this id, or bind throws
   * ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final LinearLayout rlHeader;

  @NonNull
  public final RelativeLayout rlNoPermission;

  @NonNull
  public final RecyclerView rvGames;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSubmit;

  private DialogChooseNativeGameBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearch, @NonNull LinearLayout llGmaes, @NonNull LinearLayout rlHeader,
      @NonNull RelativeLayout rlNoPermission, @NonNull RecyclerView rvGames,
      @NonNull TextView tvCancel, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.llGmaes = llGmaes;
    this.rlHeader = rlHeader;
    this.rlNoPermission = rlNoPermission;
    this.rvGames = rvGames;
    this.tvCancel = tvCancel;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseNativeGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseNativeGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning bind(root) rather than the inflater's result matters when attaching, because
    // inflater.inflate with attach true would return parent, not the dialog root.
    View root = inflater.inflate(R.layout.dialog_choose_native_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseNativeGameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error names the missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several views are missing; etSearch is
      // checked first, so it wins whenever it is absent.
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.llGmaes;
      LinearLayout llGmaes = ViewBindings.findChildViewById(rootView, id);
      if (llGmaes == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      LinearLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.rlNoPermission;
      RelativeLayout rlNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (rlNoPermission == null) {
        break missingId;
      }

      id = R.id.rvGames;
      RecyclerView rvGames = ViewBindings.findChildViewById(rootView, id);
      if (rvGames == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Every local passed here is non-null, because each lookup above breaks out on null before
      // the next one runs.
      return new DialogChooseNativeGameBinding((LinearLayout) rootView, etSearch, llGmaes, rlHeader,
          rlNoPermission, rvGames, tvCancel, tvSubmit);
    }
    // getResourceName gives the full package:type/entry form, so the message names the exact id
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
