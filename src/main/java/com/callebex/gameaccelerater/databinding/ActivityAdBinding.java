/*
 * Holds typed references to the views of the activity_ad layout, which is rooted at a
 * RelativeLayout and includes a VideoView and several BLImageView and BLTextView views. The
 * inflate overloads feed bind, which resolves ten children by id in declaration order. It throws a
 * NullPointerException naming the first one absent, so a returned instance never has a missing
 * view.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;

public final class ActivityAdBinding implements ViewBinding {
  /**
   * The root has no matching public field here, and callers reach it through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btNothing;

  @NonNull
  public final BLImageView ivClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final BLImageView ivSoundController;

  @NonNull
  public final RelativeLayout llJumpMarketOrBrowser;

  @NonNull
  public final BLTextView tvFeedback;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final BLTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VideoView videoView;

  /**
   * Only bind calls this, and only with non-null views.
   */
  private ActivityAdBinding(@NonNull RelativeLayout rootView, @NonNull Button btNothing,
      @NonNull BLImageView ivClose, @NonNull ImageView ivLogo,
      @NonNull BLImageView ivSoundController, @NonNull RelativeLayout llJumpMarketOrBrowser,
      @NonNull BLTextView tvFeedback, @NonNull TextView tvText, @NonNull BLTextView tvTime,
      @NonNull TextView tvTitle, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btNothing = btNothing;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.ivSoundController = ivSoundController;
    this.llJumpMarketOrBrowser = llJumpMarketOrBrowser;
    this.tvFeedback = tvFeedback;
    this.tvText = tvText;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so bind receives the inflated RelativeLayout rather than the
   * parent. With attachToParent true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a null lookup, break leaves the block with id still holding the id just searched, which
    // the lines after the block turn into the exception message.
    missingId: {
      id = R.id.btNothing;
      Button btNothing = ViewBindings.findChildViewById(rootView, id);
      if (btNothing == null) {
        break missingId;
      }

      id = R.id.ivClose;
      // Assigned to BLImageView, so the view under ivClose must be of that class or the assignment
      // throws ClassCastException.
      BLImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSoundController;
      BLImageView ivSoundController = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundController == null) {
        break missingId;
      }

      id = R.id.llJumpMarketOrBrowser;
      RelativeLayout llJumpMarketOrBrowser = ViewBindings.findChildViewById(rootView, id);
      if (llJumpMarketOrBrowser == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      BLTextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      BLTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root cast succeeds only when the layout's root is a RelativeLayout.
      return new ActivityAdBinding((RelativeLayout) rootView, btNothing, ivClose, ivLogo,
          ivSoundController, llJumpMarketOrBrowser, tvFeedback, tvText, tvTime, tvTitle, videoView);
    }
    // Example: if tvTime is the first view not found, getResourceName(R.id.tvTime) gives a name
    // ending in :id/tvTime, and the thrown message is the fixed prefix followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
