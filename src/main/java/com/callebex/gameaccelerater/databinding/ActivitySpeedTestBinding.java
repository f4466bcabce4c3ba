/*
 * Binds the activity_speed_test layout to an object carrying its LinearLayout root and seven child
 * views: one Button, two LinearLayouts and four TextViews. Both inflate overloads hand the
 * inflated root to bind, which finds every child in turn and only then calls the private
 * constructor, so all fields are non-null once an instance exists. A missing child makes bind
 * throw, with that child's resource name in the message.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/**
 * A view binding class for the layout file activity_speed_test.xml.
 */
public final class ActivitySpeedTestBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btClose;

  @NonNull
  public final LinearLayout llEntry;

  @NonNull
  public final LinearLayout llGataway;

  @NonNull
  public final TextView tvDelay;

  @NonNull
  public final TextView tvGatawayDelay;

  @NonNull
  public final TextView tvGatawayLoseProbability;

  @NonNull
  public final TextView tvLost;

  private ActivitySpeedTestBinding(@NonNull LinearLayout rootView, @NonNull Button btClose,
      @NonNull LinearLayout llEntry, @NonNull LinearLayout llGataway, @NonNull TextView tvDelay,
      @NonNull TextView tvGatawayDelay, @NonNull TextView tvGatawayLoseProbability,
      @NonNull TextView tvLost) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.llEntry = llEntry;
    this.llGataway = llGataway;
    this.tvDelay = tvDelay;
    this.tvGatawayDelay = tvGatawayDelay;
    this.tvGatawayLoseProbability = tvGatawayLoseProbability;
    this.tvLost = tvLost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, which avoids the null-parent case of the
    // overload below.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for the root's layout parameters; passing false leaves
    // attaching to the explicit addView call.
    View root = inflater.inflate(R.layout.activity_speed_test, parent, false);
    // attachToParent true with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeedTestBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first absent child, with id left at that
    // child's ID. For example, if tvDelay is absent, the three later TextViews are not searched.
    missingId: {
      id = R.id.btClose;
      Button btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.ll_entry;
      LinearLayout llEntry = ViewBindings.findChildViewById(rootView, id);
      if (llEntry == null) {
        break missingId;
      }

      id = R.id.ll_gataway;
      LinearLayout llGataway = ViewBindings.findChildViewById(rootView, id);
      if (llGataway == null) {
        break missingId;
      }

      id = R.id.tvDelay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_gataway_delay;
      TextView tvGatawayDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvGatawayDelay == null) {
        break missingId;
      }

      id = R.id.tv_gataway_lose_probability;
      TextView tvGatawayLoseProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvGatawayLoseProbability == null) {
        break missingId;
      }

      id = R.id.tvLost;
      TextView tvLost = ViewBindings.findChildViewById(rootView, id);
      if (tvLost == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivitySpeedTestBinding((LinearLayout) rootView, btClose, llEntry, llGataway,
          tvDelay, tvGatawayDelay, tvGatawayLoseProbability, tvLost);
    }
    // Converts the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
