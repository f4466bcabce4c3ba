/*
 * Binds the activity_main_old layout, holding its LinearLayout root, a ViewPager and an ImageView.
 * inflate builds the layout and passes its root to bind, which looks both views up and throws
 * naming the first missing id, so neither field is ever null.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.callebex.gameaccelerater.R;

public final class ActivityMainOldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager idViewpager;

  @NonNull
  public final ImageView imageButton;

  private ActivityMainOldBinding(@NonNull LinearLayout rootView, @NonNull ViewPager idViewpager,
      @NonNull ImageView imageButton) {
    this.rootView = rootView;
    this.idViewpager = idViewpager;
    this.imageButton = imageButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root comes back; when attachToParent is true
    // it is added to parent next, which must then be non-null.
    View root = inflater.inflate(R.layout.activity_main_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainOldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.id_viewpager;
      ViewPager idViewpager = ViewBindings.findChildViewById(rootView, id);
      if (idViewpager == null) {
        break missingId;
      }

      // Checked after id_viewpager, so if both are missing only id_viewpager appears in the error.
      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a LinearLayout.
      return new ActivityMainOldBinding((LinearLayout) rootView, idViewpager, imageButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names the missing view by its full resource name, for example package:id/imageButton when
    // only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
