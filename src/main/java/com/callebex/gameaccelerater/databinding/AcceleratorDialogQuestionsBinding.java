/*
 * Gives typed, non-null references to seven children of a dialog layout whose root is a
 * LinearLayout. The inflate overloads inflate that layout and delegate to bind, which finds every
 * child by ID before the private constructor runs, so one missing child fails the whole bind.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class AcceleratorDialogQuestionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvAddQQGroup;

  @NonNull
  public final TextView tvConnectWechat;

  @NonNull
  public final TextView tvSubmitProblem;

  /**
   * Typed as plain View, so any view class may carry this ID; the lookup in bind imposes no
   * narrower type.
   */
  @NonNull
  public final View viewInterval;

  /**
   * Private; bind is the only caller, and it calls this only after every lookup has returned
   * non-null.
   */
  private AcceleratorDialogQuestionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView tv1, @NonNull TextView tv3,
      @NonNull TextView tvAddQQGroup, @NonNull TextView tvConnectWechat,
      @NonNull TextView tvSubmitProblem, @NonNull View viewInterval) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tv1 = tv1;
    this.tv3 = tv3;
    this.tvAddQQGroup = tvAddQQGroup;
    this.tvConnectWechat = tvConnectWechat;
    this.tvSubmitProblem = tvSubmitProblem;
    this.viewInterval = viewInterval;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcceleratorDialogQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root whose layout_ attributes are not applied, because there is no parent
    // to resolve them against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcceleratorDialogQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used only to build layout params; the root is attached, if at all, by
    // the next step.
    View root = inflater.inflate(R.layout.accelerator_dialog_questions, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceleratorDialogQuestionsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is then reported in the exception.
    int id;
    // For example, a layout without tvConnectWechat passes the first four lookups, leaves with id
    // set to R.id.tvConnectWechat, and skips the last two.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tvAddQQGroup;
      TextView tvAddQQGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvAddQQGroup == null) {
        break missingId;
      }

      id = R.id.tvConnectWechat;
      TextView tvConnectWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectWechat == null) {
        break missingId;
      }

      id = R.id.tvSubmitProblem;
      TextView tvSubmitProblem = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitProblem == null) {
        break missingId;
      }

      id = R.id.viewInterval;
      View viewInterval = ViewBindings.findChildViewById(rootView, id);
      if (viewInterval == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout, even when all children
      // exist.
      return new AcceleratorDialogQuestionsBinding((LinearLayout) rootView, ivClose, tv1, tv3,
          tvAddQQGroup, tvConnectWechat, tvSubmitProblem, viewInterval);
    }
    // The resource name in package:id/entry form identifies which lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
