/*
 * Wraps the dialog_agreement_read layout and holds typed references to eight of its views:
 * TextViews, a WebView, a ProgressBar and a nested LinearLayout. Callers get it through inflate or
 * bind. bind fetches each view by ID in a fixed sequence, and the first failed lookup aborts with
 * a NullPointerException naming that ID. A returned binding therefore always has all eight fields
 * set.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for dialog_agreement_read. */
public final class DialogAgreementReadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as WebView. A view with this ID but another class would fail the cast in bind rather
   * than yield null.
   */
  @NonNull
  public final WebView wvAgreement;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * A LinearLayout child separate from the root LinearLayout. It is found by ID, while the root is
   * taken directly from the view passed to bind.
   */
  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvReadHint;

  @NonNull
  public final TextView tvDisagree;

  @NonNull
  public final TextView tvAgree;

  private DialogAgreementReadBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull WebView wvAgreement, @NonNull ProgressBar pbLoading, @NonNull LinearLayout llError,
      @NonNull TextView tvRetry, @NonNull TextView tvReadHint, @NonNull TextView tvDisagree,
      @NonNull TextView tvAgree) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.wvAgreement = wvAgreement;
    this.pbLoading = pbLoading;
    this.llError = llError;
    this.tvRetry = tvRetry;
    this.tvReadHint = tvReadHint;
    this.tvDisagree = tvDisagree;
    this.tvAgree = tvAgree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgreementReadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgreementReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here. If the inflater attached the view itself, it would return the
    // parent rather than the layout root, and bind would cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_agreement_read, parent, false);
    if (attachToParent) {
      // Manual attachment after inflating. A null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgreementReadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups follow field order from tvTitle to tvAgree. For example, if tvRetry and tvAgree
      // are both absent, the loop stops at tvRetry, the fifth check, and tvAgree is never looked
      // up.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        id = R.id.tvTitle;
        break missingId;
      }
      // The generic return type lets one helper serve WebView, ProgressBar, LinearLayout and
      // TextView without explicit casts.
      WebView wvAgreement = ViewBindings.findChildViewById(rootView, R.id.wvAgreement);
      if (wvAgreement == null) {
        id = R.id.wvAgreement;
        break missingId;
      }
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, R.id.pbLoading);
      if (pbLoading == null) {
        id = R.id.pbLoading;
        break missingId;
      }
      LinearLayout llError = ViewBindings.findChildViewById(rootView, R.id.llError);
      if (llError == null) {
        id = R.id.llError;
        break missingId;
      }
      TextView tvRetry = ViewBindings.findChildViewById(rootView, R.id.tvRetry);
      if (tvRetry == null) {
        id = R.id.tvRetry;
        break missingId;
      }
      TextView tvReadHint = ViewBindings.findChildViewById(rootView, R.id.tvReadHint);
      if (tvReadHint == null) {
        id = R.id.tvReadHint;
        break missingId;
      }
      TextView tvDisagree = ViewBindings.findChildViewById(rootView, R.id.tvDisagree);
      if (tvDisagree == null) {
        id = R.id.tvDisagree;
        break missingId;
      }
      TextView tvAgree = ViewBindings.findChildViewById(rootView, R.id.tvAgree);
      if (tvAgree == null) {
        id = R.id.tvAgree;
        break missingId;
      }
      // Reached only after all eight lookups return non-null.
      return new DialogAgreementReadBinding((LinearLayout) rootView, tvTitle, wvAgreement,
          pbLoading, llError, tvRetry, tvReadHint, tvDisagree, tvAgree);
    }
    // Builds the message from the resource name of whichever ID was recorded before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
