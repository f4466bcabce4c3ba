/*
 * Binds the log_dialog_layout layout: a FrameLayout root holding a content LinearLayout, a
 * password EditText, negative and positive buttons and a title. Callers get an instance from
 * inflate or bind and then read the public fields. Bind resolves the five children in order and
 * throws on the first one absent, so no binding is ever built with a missing view.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class LogDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText editTextPass;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView title;

  private LogDialogLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull EditText editTextPass, @NonNull Button negativeButton,
      @NonNull Button positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.editTextPass = editTextPass;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; addView does it instead, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.log_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogDialogLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the code after the labeled block can name the failing id.
    int id;
    missingId: {
      id = R.id.content;
      // Lookups go content, edit_text_pass, negativeButton, positiveButton, title, and the first
      // null decides the reported id.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.edit_text_pass;
      EditText editTextPass = ViewBindings.findChildViewById(rootView, id);
      if (editTextPass == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException after the
      // children are found.
      return new LogDialogLayoutBinding((FrameLayout) rootView, content, editTextPass,
          negativeButton, positiveButton, title);
    }
    // Example: if content and edit_text_pass resolve but negativeButton does not, id is
    // R.id.negativeButton and the message names it, even if title is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
