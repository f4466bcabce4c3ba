/*
 * Binds the search_layout screen: a LinearLayout root with a search Button, an
 * AutoCompleteTextView input, a delete ImageView and a ListView for tips. inflate inflates it
 * unattached, adds it to parent when requested and calls bind. bind finds the four views by ID in
 * order and builds the binding only if all four exist. Fields are assigned once in the private
 * constructor, so callers get direct, typed access to the views without repeated lookups.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class SearchLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final AutoCompleteTextView searchEtInput;

  @NonNull
  public final ImageView searchIvDelete;

  @NonNull
  public final ListView searchLvTips;

  private SearchLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button searchBtn,
      @NonNull AutoCompleteTextView searchEtInput, @NonNull ImageView searchIvDelete,
      @NonNull ListView searchLvTips) {
    this.rootView = rootView;
    this.searchBtn = searchBtn;
    this.searchEtInput = searchEtInput;
    this.searchIvDelete = searchIvDelete;
    this.searchLvTips = searchLvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the LinearLayout itself, which bind needs for its
    // lookups and cast. With a null parent, attachToParent must be false or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.search_btn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_et_input;
      // findChildViewById returns the view typed as the assignment target, so a view with this ID
      // that is not an AutoCompleteTextView fails with ClassCastException rather than reaching the
      // missing-ID path.
      AutoCompleteTextView searchEtInput = ViewBindings.findChildViewById(rootView, id);
      if (searchEtInput == null) {
        break missingId;
      }

      id = R.id.search_iv_delete;
      ImageView searchIvDelete = ViewBindings.findChildViewById(rootView, id);
      if (searchIvDelete == null) {
        break missingId;
      }

      id = R.id.search_lv_tips;
      ListView searchLvTips = ViewBindings.findChildViewById(rootView, id);
      if (searchLvTips == null) {
        break missingId;
      }

      return new SearchLayoutBinding((LinearLayout) rootView, searchBtn, searchEtInput,
          searchIvDelete, searchLvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
