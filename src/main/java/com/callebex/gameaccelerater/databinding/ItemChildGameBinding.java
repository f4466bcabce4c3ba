/*
 * Binds the item_child_game layout, whose root is one CheckedTextView; tvChildGame and getRoot
 * return that same view. The inflate overloads pass the new view to bind, which checks it for null
 * and casts it, with no child lookup.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callebex.gameaccelerater.R;

public final class ItemChildGameBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView tvChildGame;

  private ItemChildGameBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView tvChildGame) {
    this.rootView = rootView;
    this.tvChildGame = tvChildGame;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChildGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChildGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the view is added by hand after
    // inflation rather than by the inflater.
    View root = inflater.inflate(R.layout.item_child_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChildGameBinding bind(@NonNull View rootView) {
    // A null root gives a NullPointerException with message rootView, while a root of another
    // class fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckedTextView tvChildGame = (CheckedTextView) rootView;

    return new ItemChildGameBinding((CheckedTextView) rootView, tvChildGame);
  }
}
