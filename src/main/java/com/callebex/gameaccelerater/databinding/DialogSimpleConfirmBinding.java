/*
 * Binds dialog_simple_confirm, a LinearLayout root holding title, message, cancel and confirm text
 * views. inflate creates the tree and calls bind, which finds all four views by id and returns the
 * binding, or throws naming the first one it could not find.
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

public final class DialogSimpleConfirmBinding implements ViewBinding {
  /**
   * getRoot returns this view, which is the same one bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogSimpleConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSimpleConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, leaving it unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSimpleConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives correct layout params; attachToParent true
    // then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_simple_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSimpleConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups go tvCancel, tvConfirm, tvMessage, tvTitle; a missing tvMessage sets id to
    // R.id.tvMessage and leaves tvTitle unsearched.
    missingId: {
      TextView tvCancel = ViewBindings.findChildViewById(rootView, R.id.tvCancel);
      if (tvCancel == null) {
        id = R.id.tvCancel;
        break missingId;
      }
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, R.id.tvConfirm);
      if (tvConfirm == null) {
        id = R.id.tvConfirm;
        break missingId;
      }
      TextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
      if (tvMessage == null) {
        id = R.id.tvMessage;
        break missingId;
      }
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        id = R.id.tvTitle;
        break missingId;
      }
      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // lookups succeed.
      return new DialogSimpleConfirmBinding((LinearLayout) rootView, tvCancel, tvConfirm, tvMessage,
          tvTitle);
    }
    // Uses the resource name so the message identifies the absent view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
