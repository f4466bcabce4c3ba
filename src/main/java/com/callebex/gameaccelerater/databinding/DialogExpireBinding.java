/*
 * Binds the dialog_expire layout, whose LinearLayout root is also exposed as llBg alongside two
 * BLTextView children. bind takes the root as llBg without a lookup, then finds tvAd and tvPay by
 * id, throwing with the resource name of the first missing one. inflate builds the tree and
 * delegates to bind.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;
import com.noober.background.view.BLTextView;

public final class DialogExpireBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the value returned by getRoot.
   */
  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final BLTextView tvAd;

  @NonNull
  public final BLTextView tvPay;

  private DialogExpireBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBg,
      @NonNull BLTextView tvAd, @NonNull BLTextView tvPay) {
    this.rootView = rootView;
    this.llBg = llBg;
    this.tvAd = tvAd;
    this.tvPay = tvPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExpireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExpireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_expire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExpireBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error names the missing view.
    int id;
    missingId: {
      // The root layout itself is the llBg view.
      LinearLayout llBg = (LinearLayout) rootView;

      // Only the two children are looked up, because findChildViewById searches below rootView and
      // would not return the root itself.
      id = R.id.tvAd;
      BLTextView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      id = R.id.tvPay;
      BLTextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      // The root is cast twice, once for llBg and again for rootView. A root that is not a
      // LinearLayout throws ClassCastException at the first cast, before any lookup runs.
      return new DialogExpireBinding((LinearLayout) rootView, llBg, tvAd, tvPay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
