/*
 * Gives typed access to the views of the activity_check_phone_code layout. inflate builds the
 * layout and hands its root to bind. bind looks up seven required child views by id and stores
 * them, with the root, in an instance whose fields never change afterwards. Callers reach the tree
 * through getRoot and the public fields. If a required view is absent, bind throws
 * NullPointerException naming the first missing id, so no partly filled binding is ever returned.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/**
 * Instances come only from bind through the private constructor, which runs after every lookup has
 * succeeded, so no field of a live instance is null.
 */
public final class ActivityCheckPhoneCodeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so binding a layout
   * whose top element is another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btConfirm;

  @NonNull
  public final Button btRequestMessageCode;

  @NonNull
  public final Button btRequestVoiceCode;

  @NonNull
  public final EditText etCheckCode;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvTitle;

  private ActivityCheckPhoneCodeBinding(@NonNull LinearLayout rootView, @NonNull Button btConfirm,
      @NonNull Button btRequestMessageCode, @NonNull Button btRequestVoiceCode,
      @NonNull EditText etCheckCode, @NonNull ImageView imageButton, @NonNull TextView tvPhone,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btConfirm = btConfirm;
    this.btRequestMessageCode = btRequestMessageCode;
    this.btRequestVoiceCode = btRequestVoiceCode;
    this.etCheckCode = etCheckCode;
    this.imageButton = imageButton;
    this.tvPhone = tvPhone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckPhoneCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither given layout params from a container nor attached
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckPhoneCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root's layout params are built for that
    // container; attaching is done by hand below, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_check_phone_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckPhoneCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first gap. If bt_confirm and
      // bt_request_message_code exist but bt_request_voice_code does not, the block exits with id
      // still set to R.id.bt_request_voice_code, and that name goes into the exception.
      id = R.id.bt_confirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.bt_request_message_code;
      Button btRequestMessageCode = ViewBindings.findChildViewById(rootView, id);
      if (btRequestMessageCode == null) {
        break missingId;
      }

      id = R.id.bt_request_voice_code;
      Button btRequestVoiceCode = ViewBindings.findChildViewById(rootView, id);
      if (btRequestVoiceCode == null) {
        break missingId;
      }

      id = R.id.et_check_code;
      EditText etCheckCode = ViewBindings.findChildViewById(rootView, id);
      if (etCheckCode == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityCheckPhoneCodeBinding((LinearLayout) rootView, btConfirm,
          btRequestMessageCode, btRequestVoiceCode, etCheckCode, imageButton, tvPhone, tvTitle);
    }
    // Reached only through a break, so id holds the failing lookup; the numeric id is turned into
    // its package:type/entry resource name to make the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
