/*
 * Binds the prompt_dialog layout: a LinearLayout root with an EditText input and a TextView
 * message, exposed as final fields set once in the private constructor. Both inflate overloads end
 * in bind, which can also be called directly on an already inflated view. bind finds both children
 * by ID and constructs the binding only when both exist.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class PromptDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText promptInputField;

  @NonNull
  public final TextView promptMessageText;

  private PromptDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText promptInputField, @NonNull TextView promptMessageText) {
    this.rootView = rootView;
    this.promptInputField = promptInputField;
    this.promptMessageText = promptMessageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, and bind
    // needs that root. Attaching then happens by hand, so a true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.prompt_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.prompt_input_field;
      EditText promptInputField = ViewBindings.findChildViewById(rootView, id);
      if (promptInputField == null) {
        break missingId;
      }

      id = R.id.prompt_message_text;
      TextView promptMessageText = ViewBindings.findChildViewById(rootView, id);
      if (promptMessageText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new PromptDialogBinding((LinearLayout) rootView, promptInputField,
          promptMessageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
