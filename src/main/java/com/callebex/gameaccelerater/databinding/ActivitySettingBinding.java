/*
 * Wraps an inflated activity_setting layout in an object that holds typed references to its
 * RelativeLayout root and eight of its child views. Both inflate overloads end in bind, and bind
 * is the only caller of the private constructor, so an instance exists only once every one of
 * those views has been found. bind can also be called on its own with a view tree inflated
 * elsewhere.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.ielse.view.SwitchView;

import com.callebex.gameaccelerater.R;

/**
 * A view binding class for the layout file activity_setting.xml.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose return type is narrowed to RelativeLayout so
   * callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final RelativeLayout rlCheckUpdate;

  @NonNull
  public final RelativeLayout rlNotice;

  @NonNull
  public final SwitchView svAutostart;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvAutostart;

  @NonNull
  public final TextView tvNotice;

  private ActivitySettingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageButton,
      @NonNull LinearLayout llSetting, @NonNull RelativeLayout rlCheckUpdate,
      @NonNull RelativeLayout rlNotice, @NonNull SwitchView svAutostart, @NonNull TextView tv,
      @NonNull TextView tvAutostart, @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.llSetting = llSetting;
    this.rlCheckUpdate = rlCheckUpdate;
    this.rlNotice = rlNotice;
    this.svAutostart = svAutostart;
    this.tv = tv;
    this.tvAutostart = tvAutostart;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root is inflated standalone and the caller must
    // add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching is wanted. The parent only supplies layout
    // parameters for the root, and any requested attachment is done just below by addView.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // A true flag with a null parent fails on this call, so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first absent view. If rlNotice is
    // missing, id is R.id.rl_notice and the four later lookups never run.
    missingId: {
      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.rlCheckUpdate;
      RelativeLayout rlCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlCheckUpdate == null) {
        break missingId;
      }

      id = R.id.rl_notice;
      RelativeLayout rlNotice = ViewBindings.findChildViewById(rootView, id);
      if (rlNotice == null) {
        break missingId;
      }

      id = R.id.sv_autostart;
      SwitchView svAutostart = ViewBindings.findChildViewById(rootView, id);
      if (svAutostart == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_autostart;
      TextView tvAutostart = ViewBindings.findChildViewById(rootView, id);
      if (tvAutostart == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // The cast makes bind require a RelativeLayout root; any other view type throws
      // ClassCastException here even when all eight children exist.
      return new ActivitySettingBinding((RelativeLayout) rootView, imageButton, llSetting,
          rlCheckUpdate, rlNotice, svAutostart, tv, tvAutostart, tvNotice);
    }
    // The numeric ID is turned into its full resource name so the exception message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
