/*
 * Holds typed references to the views of the activity_about layout, whose root is a LinearLayout.
 * Both inflate overloads end in bind, and bind can also be called on a root inflated elsewhere.
 * bind looks up each required child by id and throws a NullPointerException naming the first id it
 * cannot find, so any instance it returns has every field set.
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

import com.callebex.gameaccelerater.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Same object as mainAbout, because bind passes the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkVersion;

  @NonNull
  public final RelativeLayout disAgree;

  @NonNull
  public final RelativeLayout gw;

  @NonNull
  public final TextView gwuri;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final LinearLayout mainAbout;

  @NonNull
  public final TextView tvAddTime;

  @NonNull
  public final TextView tvChildrenPolicy;

  @NonNull
  public final TextView tvQueryApp;

  @NonNull
  public final TextView tvServiceAgreement;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final RelativeLayout wb;

  @NonNull
  public final RelativeLayout wx;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkVersion, @NonNull RelativeLayout disAgree,
      @NonNull RelativeLayout gw, @NonNull TextView gwuri, @NonNull ImageView imageButton,
      @NonNull LinearLayout mainAbout, @NonNull TextView tvAddTime,
      @NonNull TextView tvChildrenPolicy, @NonNull TextView tvQueryApp,
      @NonNull TextView tvServiceAgreement, @NonNull TextView tvVersion,
      @NonNull TextView tvVersionName, @NonNull RelativeLayout wb, @NonNull RelativeLayout wx) {
    this.rootView = rootView;
    this.checkVersion = checkVersion;
    this.disAgree = disAgree;
    this.gw = gw;
    this.gwuri = gwuri;
    this.imageButton = imageButton;
    this.mainAbout = mainAbout;
    this.tvAddTime = tvAddTime;
    this.tvChildrenPolicy = tvChildrenPolicy;
    this.tvQueryApp = tvQueryApp;
    this.tvServiceAgreement = tvServiceAgreement;
    this.tvVersion = tvVersion;
    this.tvVersionName = tvVersionName;
    this.wb = wb;
    this.wx = wx;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout_ attributes have no container to resolve
   * against and the view stays detached.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false and adding the view afterwards keeps the inflated root, not
   * the parent, as the view handed to bind. When attachToParent is true, addView is called on
   * parent, so parent must then be non-null.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so breaking out on a null result leaves the failing id in
    // place for the code after the block. Lookups run in a fixed order, so the first missing view
    // is the one reported.
    missingId: {
      id = R.id.check_version;
      // A null result means no view below rootView has this id. A view of another class under the
      // id would instead fail with ClassCastException on assignment.
      RelativeLayout checkVersion = ViewBindings.findChildViewById(rootView, id);
      if (checkVersion == null) {
        break missingId;
      }

      id = R.id.disAgree;
      RelativeLayout disAgree = ViewBindings.findChildViewById(rootView, id);
      if (disAgree == null) {
        break missingId;
      }

      id = R.id.gw;
      RelativeLayout gw = ViewBindings.findChildViewById(rootView, id);
      if (gw == null) {
        break missingId;
      }

      id = R.id.gwuri;
      TextView gwuri = ViewBindings.findChildViewById(rootView, id);
      if (gwuri == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      // The root itself fills mainAbout, so no lookup is made for it. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout mainAbout = (LinearLayout) rootView;

      id = R.id.tv_add_time;
      TextView tvAddTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTime == null) {
        break missingId;
      }

      id = R.id.tvChildrenPolicy;
      TextView tvChildrenPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvChildrenPolicy == null) {
        break missingId;
      }

      id = R.id.tvQueryApp;
      TextView tvQueryApp = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryApp == null) {
        break missingId;
      }

      id = R.id.tvServiceAgreement;
      TextView tvServiceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceAgreement == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.wb;
      RelativeLayout wb = ViewBindings.findChildViewById(rootView, id);
      if (wb == null) {
        break missingId;
      }

      id = R.id.wx;
      RelativeLayout wx = ViewBindings.findChildViewById(rootView, id);
      if (wx == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, checkVersion, disAgree, gw, gwuri,
          imageButton, mainAbout, tvAddTime, tvChildrenPolicy, tvQueryApp, tvServiceAgreement,
          tvVersion, tvVersionName, wb, wx);
    }
    // Example: with no view carrying disAgree, id here is R.id.disAgree and the message ends with
    // a name of the form package:id/disAgree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
