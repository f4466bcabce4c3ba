/*
 * Wraps the dialog_merge_account layout in an object holding its LinearLayout root and two
 * TextViews, tvClose and tvConfirm. bind looks both up by ID, tvClose first. It builds the binding
 * only when both are present and otherwise throws, naming the missing ID.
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

/** Binding for dialog_merge_account. */
public final class DialogMergeAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID among the root's children, never the root itself.
   */
  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvConfirm;

  private DialogMergeAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView tvClose,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvClose = tvClose;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMergeAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is unattached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMergeAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent, because attachment is never delegated to the
    // inflater.
    View root = inflater.inflate(R.layout.dialog_merge_account, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMergeAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      TextView tvClose = ViewBindings.findChildViewById(rootView, R.id.tvClose);
      if (tvClose == null) {
        id = R.id.tvClose;
        break missingId;
      }
      // Checked only after tvClose is found. When both are missing, the message names tvClose.
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, R.id.tvConfirm);
      if (tvConfirm == null) {
        id = R.id.tvConfirm;
        break missingId;
      }
      return new DialogMergeAccountBinding((LinearLayout) rootView, tvClose, tvConfirm);
    }
    // The labelled block exits only through a break, so id is always set here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
