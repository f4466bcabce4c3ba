/*
 * Binds the dialog_short_stop_feedback layout, made of a LinearLayout root and six text views.
 * inflate builds the tree and calls bind. bind uses the root directly as llRoot, then looks up the
 * six text views, returning a binding only when all are found and otherwise throwing with the
 * first missing id's resource name.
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

public final class DialogShortStopFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvCantConnect;

  @NonNull
  public final TextView tvJustTry;

  @NonNull
  public final TextView tvNoFaster;

  @NonNull
  public final TextView tvNotInstalled;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvSwitchGame;

  private DialogShortStopFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRoot, @NonNull TextView tvCantConnect, @NonNull TextView tvJustTry,
      @NonNull TextView tvNoFaster, @NonNull TextView tvNotInstalled, @NonNull TextView tvSkip,
      @NonNull TextView tvSwitchGame) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.tvCantConnect = tvCantConnect;
    this.tvJustTry = tvJustTry;
    this.tvNoFaster = tvNoFaster;
    this.tvNotInstalled = tvNotInstalled;
    this.tvSkip = tvSkip;
    this.tvSwitchGame = tvSwitchGame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortStopFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortStopFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the explicit addView below runs just when attachToParent
    // is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_short_stop_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortStopFeedbackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run tvCantConnect, tvJustTry, tvNoFaster, tvNotInstalled, tvSkip, tvSwitchGame; a
    // null at tvNoFaster, for example, sets id to R.id.tvNoFaster and skips the remaining three
    // searches.
    missingId: {
      // The root is taken as llRoot without a lookup, because findChildViewById searches only the
      // children of rootView. If the root is not a LinearLayout, this cast throws
      // ClassCastException before any text view is checked.
      LinearLayout llRoot = (LinearLayout) rootView;
      TextView tvCantConnect = ViewBindings.findChildViewById(rootView, R.id.tvCantConnect);
      if (tvCantConnect == null) {
        id = R.id.tvCantConnect;
        break missingId;
      }
      TextView tvJustTry = ViewBindings.findChildViewById(rootView, R.id.tvJustTry);
      if (tvJustTry == null) {
        id = R.id.tvJustTry;
        break missingId;
      }
      TextView tvNoFaster = ViewBindings.findChildViewById(rootView, R.id.tvNoFaster);
      if (tvNoFaster == null) {
        id = R.id.tvNoFaster;
        break missingId;
      }
      TextView tvNotInstalled = ViewBindings.findChildViewById(rootView, R.id.tvNotInstalled);
      if (tvNotInstalled == null) {
        id = R.id.tvNotInstalled;
        break missingId;
      }
      TextView tvSkip = ViewBindings.findChildViewById(rootView, R.id.tvSkip);
      if (tvSkip == null) {
        id = R.id.tvSkip;
        break missingId;
      }
      TextView tvSwitchGame = ViewBindings.findChildViewById(rootView, R.id.tvSwitchGame);
      if (tvSwitchGame == null) {
        id = R.id.tvSwitchGame;
        break missingId;
      }
      // The first two arguments are the same root view, once as rootView and once as llRoot.
      return new DialogShortStopFeedbackBinding((LinearLayout) rootView, llRoot, tvCantConnect,
          tvJustTry, tvNoFaster, tvNotInstalled, tvSkip, tvSwitchGame);
    }
    // The resource name of the first missing id becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
