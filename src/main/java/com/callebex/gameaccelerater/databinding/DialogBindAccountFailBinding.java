/*
 * Wraps the dialog_bind_account_fail layout, keeping its LinearLayout root and one TextView,
 * tvClose. bind builds the object only when tvClose is found below the root. Otherwise it throws
 * NullPointerException naming that ID.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for dialog_bind_account_fail. */
public final class DialogBindAccountFailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always non-null in a constructed binding, because the constructor runs only after a successful
   * lookup.
   */
  @NonNull
  public final TextView tvClose;

  private DialogBindAccountFailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvClose) {
    this.rootView = rootView;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBindAccountFailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBindAccountFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root itself and not the parent.
    View root = inflater.inflate(R.layout.dialog_bind_account_fail, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindAccountFailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Searches only the children of rootView. A root that is not a ViewGroup yields null and
      // leads to the throw.
      TextView tvClose = ViewBindings.findChildViewById(rootView, R.id.tvClose);
      if (tvClose == null) {
        id = R.id.tvClose;
        break missingId;
      }
      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogBindAccountFailBinding((LinearLayout) rootView, tvClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
