/*
 * Wraps an inflated main_dialog_download_apk tree, exposing its ProgressBar pbDownload and
 * TextView tvProgress as final fields next to the RelativeLayout root. The inflate overloads
 * inflate the layout and hand the root to bind, which resolves both children in order and either
 * constructs the binding or throws with the first missing id.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class MainDialogDownloadApkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final TextView tvProgress;

  private MainDialogDownloadApkBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pbDownload, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.pbDownload = pbDownload;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDialogDownloadApkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not applied and the returned tree is
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDialogDownloadApkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root rather than the parent; the parent
    // still supplies layout params, and attaching happens by hand below.
    View root = inflater.inflate(R.layout.main_dialog_download_apk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDialogDownloadApkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // pbDownload is checked before tvProgress, so if both are missing the exception names
      // pbDownload and tvProgress is never searched.
      id = R.id.pbDownload;
      ProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new MainDialogDownloadApkBinding((RelativeLayout) rootView, pbDownload, tvProgress);
    }
    // getResourceName turns the failed id into its package:id/name form, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
