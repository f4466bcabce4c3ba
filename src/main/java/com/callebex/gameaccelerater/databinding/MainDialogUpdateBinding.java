/*
 * Holds typed references to the views of the main_dialog_update layout, so callers reach them
 * without their own id lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind can also be called directly on a root inflated elsewhere; it resolves nine child
 * views by id and throws as soon as one is absent. Each instance keeps the root, returned by
 * getRoot, and exposes every child as a final field set once in the constructor.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/** Binding for main_dialog_update. */
public final class MainDialogUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvUpdateSize;

  @NonNull
  public final LinearLayout ll4;

  @NonNull
  public final TextView tvUpdateLog;

  @NonNull
  public final LinearLayout llIgnore;

  @NonNull
  public final CheckBox cbIgnore;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of these fields is
   * null.
   */
  private MainDialogUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVersionName,
      @NonNull TextView tvDate, @NonNull TextView tvUpdateSize, @NonNull LinearLayout ll4,
      @NonNull TextView tvUpdateLog, @NonNull LinearLayout llIgnore, @NonNull CheckBox cbIgnore,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvVersionName = tvVersionName;
    this.tvDate = tvDate;
    this.tvUpdateSize = tvUpdateSize;
    this.ll4 = ll4;
    this.tvUpdateLog = tvUpdateLog;
    this.llIgnore = llIgnore;
    this.cbIgnore = cbIgnore;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the result detached, so the root receives no layout params
   * from a container.
   */
  @NonNull
  public static MainDialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are generated for it, but the inflater is
    // told not to attach. Attaching, if asked, happens on the next line, and a true attachToParent
    // with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.main_dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDialogUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run one after another, and the first missing view records its id and breaks out
    // of the labeled block, skipping the rest, so one missing id is reported at most. For example,
    // if tvDate is absent, tvVersionName is found, id becomes R.id.tvDate and tvUpdateSize is
    // never searched.
    missingId: {
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, R.id.tvVersionName);
      if (tvVersionName == null) {
        id = R.id.tvVersionName;
        break missingId;
      }
      TextView tvDate = ViewBindings.findChildViewById(rootView, R.id.tvDate);
      if (tvDate == null) {
        id = R.id.tvDate;
        break missingId;
      }
      TextView tvUpdateSize = ViewBindings.findChildViewById(rootView, R.id.tvUpdateSize);
      if (tvUpdateSize == null) {
        id = R.id.tvUpdateSize;
        break missingId;
      }
      LinearLayout ll4 = ViewBindings.findChildViewById(rootView, R.id.ll4);
      if (ll4 == null) {
        id = R.id.ll4;
        break missingId;
      }
      TextView tvUpdateLog = ViewBindings.findChildViewById(rootView, R.id.tvUpdateLog);
      if (tvUpdateLog == null) {
        id = R.id.tvUpdateLog;
        break missingId;
      }
      LinearLayout llIgnore = ViewBindings.findChildViewById(rootView, R.id.llIgnore);
      if (llIgnore == null) {
        id = R.id.llIgnore;
        break missingId;
      }
      CheckBox cbIgnore = ViewBindings.findChildViewById(rootView, R.id.cbIgnore);
      if (cbIgnore == null) {
        id = R.id.cbIgnore;
        break missingId;
      }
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
      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new MainDialogUpdateBinding((LinearLayout) rootView, tvVersionName, tvDate,
          tvUpdateSize, ll4, tvUpdateLog, llIgnore, cbIgnore, tvCancel, tvConfirm);
    }
    // Reached only through a break; getResourceName turns the int id into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
