/*
 * Binds the recycleview_game_list layout, whose root is itself the RecyclerView, so getRoot and
 * rvGameList return the same object. The inflate overloads inflate the layout and hand its root to
 * bind, which only casts it. There are no child lookups, so no missing-ID error can arise, and a
 * root that is not a RecyclerView throws ClassCastException.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callebex.gameaccelerater.R;

public final class RecycleviewGameListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvGameList;

  private RecycleviewGameListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvGameList) {
    this.rootView = rootView;
    this.rvGameList = rvGameList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleviewGameListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleviewGameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycleview_game_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleviewGameListBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView rvGameList = (RecyclerView) rootView;

    return new RecycleviewGameListBinding((RecyclerView) rootView, rvGameList);
  }
}
