/*
 * Binds the activity_bind_wechat_tips layout, giving typed access to its root LinearLayout and the
 * tvBindWechatHint, tvBindWechat and tvJump text views. Each inflate overload inflates the tree
 * and hands it to bind, which looks up the three views in declaration order and throws a
 * NullPointerException naming the first missing id, so a returned binding always holds all three.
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

/** Binding for activity_bind_wechat_tips. */
public final class ActivityBindWechatTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBindWechatHint;

  @NonNull
  public final TextView tvBindWechat;

  @NonNull
  public final TextView tvJump;

  /**
   * Private so that bind, which checks each view for null, is the only way to build a binding.
   */
  private ActivityBindWechatTipsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBindWechatHint, @NonNull TextView tvBindWechat,
      @NonNull TextView tvJump) {
    this.rootView = rootView;
    this.tvBindWechatHint = tvBindWechatHint;
    this.tvBindWechat = tvBindWechat;
    this.tvJump = tvJump;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindWechatTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view is returned unattached, and its root layout_ attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindWechatTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent afterwards so bind receives the layout's own root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bind_wechat_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindWechatTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup break out to one shared throw, with id holding the
    // id that was not found.
    missingId: {
      TextView tvBindWechatHint = ViewBindings.findChildViewById(rootView, R.id.tvBindWechatHint);
      if (tvBindWechatHint == null) {
        id = R.id.tvBindWechatHint;
        break missingId;
      }
      TextView tvBindWechat = ViewBindings.findChildViewById(rootView, R.id.tvBindWechat);
      if (tvBindWechat == null) {
        id = R.id.tvBindWechat;
        break missingId;
      }
      // Reached only when the two earlier lookups succeeded; if both earlier views were missing,
      // only tvBindWechatHint would have been reported.
      TextView tvJump = ViewBindings.findChildViewById(rootView, R.id.tvJump);
      if (tvJump == null) {
        id = R.id.tvJump;
        break missingId;
      }
      // All three views are TextViews, so the argument order must follow the constructor's or
      // fields would point at the wrong views.
      return new ActivityBindWechatTipsBinding((LinearLayout) rootView, tvBindWechatHint,
          tvBindWechat, tvJump);
    }
    // The name comes back as package:id/entry, so a missing tvJump reads
    // com.callebex.gameaccelerater:id/tvJump.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
