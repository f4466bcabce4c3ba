/*
 * Binds the search_item_history layout, whose root is a lone TextView; rootView and tvGameName are
 * that same view. inflate inflates without attaching, attaches only when asked, and calls bind,
 * which checks for null and casts.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callebex.gameaccelerater.R;

public final class SearchItemHistoryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvGameName;

  private SearchItemHistoryBinding(@NonNull TextView rootView, @NonNull TextView tvGameName) {
    this.rootView = rootView;
    this.tvGameName = tvGameName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemHistoryBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so this check is what stops a null root from producing a
    // binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    TextView tvGameName = (TextView) rootView;

    return new SearchItemHistoryBinding((TextView) rootView, tvGameName);
  }
}
