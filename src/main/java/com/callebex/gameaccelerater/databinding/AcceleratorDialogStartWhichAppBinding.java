/*
 * Wraps a layout whose LinearLayout root holds one RecyclerView; the inflate overloads inflate it
 * and pass it to bind, which either returns a binding with rvGame set or throws naming the missing
 * ID.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class AcceleratorDialogStartWhichAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always non-null in a returned binding, because bind throws before construction when the lookup
   * fails.
   */
  @NonNull
  public final RecyclerView rvGame;

  private AcceleratorDialogStartWhichAppBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvGame) {
    this.rootView = rootView;
    this.rvGame = rvGame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcceleratorDialogStartWhichAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcceleratorDialogStartWhichAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching happens below, and only when requested.
    View root = inflater.inflate(R.layout.accelerator_dialog_start_which_app, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceleratorDialogStartWhichAppBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is then reported in the exception.
    int id;
    missingId: {
      id = R.id.rvGame;
      // The search covers only views below rootView, so the root cannot stand in for the list even
      // if it had this ID.
      RecyclerView rvGame = ViewBindings.findChildViewById(rootView, id);
      if (rvGame == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AcceleratorDialogStartWhichAppBinding((LinearLayout) rootView, rvGame);
    }
    // With a single lookup, the message can only ever name rvGame's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
