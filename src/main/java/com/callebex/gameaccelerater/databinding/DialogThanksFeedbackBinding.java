/*
 * Binds dialog_thanks_feedback: a RelativeLayout root that contains a LinearLayout, llCenter, and
 * the tvChooseGame and tvContent text views. inflate creates the view tree and passes it to bind.
 * bind finds the three children by id and returns a binding, or throws with the name of the first
 * id it could not find.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class DialogThanksFeedbackBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvChooseGame;

  @NonNull
  public final TextView tvContent;

  private DialogThanksFeedbackBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llCenter, @NonNull TextView tvChooseGame, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.llCenter = llCenter;
    this.tvChooseGame = tvChooseGame;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThanksFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThanksFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; the separate addView call needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_thanks_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThanksFeedbackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Checks run llCenter, tvChooseGame, tvContent; the first null stores its id and breaks to the
    // throw, skipping the rest.
    missingId: {
      LinearLayout llCenter = ViewBindings.findChildViewById(rootView, R.id.llCenter);
      if (llCenter == null) {
        id = R.id.llCenter;
        break missingId;
      }
      TextView tvChooseGame = ViewBindings.findChildViewById(rootView, R.id.tvChooseGame);
      if (tvChooseGame == null) {
        id = R.id.tvChooseGame;
        break missingId;
      }
      TextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tvContent);
      if (tvContent == null) {
        id = R.id.tvContent;
        break missingId;
      }
      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new DialogThanksFeedbackBinding((RelativeLayout) rootView, llCenter, tvChooseGame,
          tvContent);
    }
    // Converts the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
