/*
 * Wraps the activity_update_new_phone layout in an object with its LinearLayout root and nine
 * child views: three Buttons, a CountryCodePicker, two EditTexts, an ImageView, a LinearLayout and
 * a TextView. The inflate overloads inflate the layout, optionally attach it, and pass the root to
 * bind. bind finds each child, stops at the first missing one, and otherwise calls the private
 * constructor. Because the constructor is reachable only from bind, every public field of a
 * returned instance refers to a view found under the given root.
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
import com.rilixtech.CountryCodePicker;

/**
 * A view binding class for the layout file activity_update_new_phone.xml.
 */
public final class ActivityUpdateNewPhoneBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBind;

  @NonNull
  public final Button btRequestMessageCode;

  @NonNull
  public final Button btRequestVoiceCode;

  @NonNull
  public final CountryCodePicker countryPiker;

  @NonNull
  public final EditText etCheckCode;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final LinearLayout llLoginRegister;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to build an instance is through bind, after all nine lookups succeed.
   */
  private ActivityUpdateNewPhoneBinding(@NonNull LinearLayout rootView, @NonNull Button btBind,
      @NonNull Button btRequestMessageCode, @NonNull Button btRequestVoiceCode,
      @NonNull CountryCodePicker countryPiker, @NonNull EditText etCheckCode,
      @NonNull EditText etPhoneNumber, @NonNull ImageView imageButton,
      @NonNull LinearLayout llLoginRegister, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btBind = btBind;
    this.btRequestMessageCode = btRequestMessageCode;
    this.btRequestVoiceCode = btRequestVoiceCode;
    this.countryPiker = countryPiker;
    this.etCheckCode = etCheckCode;
    this.etPhoneNumber = etPhoneNumber;
    this.imageButton = imageButton;
    this.llLoginRegister = llLoginRegister;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateNewPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller adds the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateNewPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent, when present, only shapes the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_update_new_phone, parent, false);
    // Attaching needs a non-null parent, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateNewPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup keeps it pointing at the first child found missing. If
    // et_phone_number is absent, id stays R.id.et_phone_number and imageButton, ll_login_register
    // and tv_title are never searched.
    missingId: {
      id = R.id.bt_bind;
      Button btBind = ViewBindings.findChildViewById(rootView, id);
      if (btBind == null) {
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

      id = R.id.country_piker;
      // The result is cast to the declared type on assignment, so a view with this ID that is not
      // a CountryCodePicker fails here with ClassCastException rather than being reported as
      // missing.
      CountryCodePicker countryPiker = ViewBindings.findChildViewById(rootView, id);
      if (countryPiker == null) {
        break missingId;
      }

      id = R.id.et_check_code;
      EditText etCheckCode = ViewBindings.findChildViewById(rootView, id);
      if (etCheckCode == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.ll_login_register;
      LinearLayout llLoginRegister = ViewBindings.findChildViewById(rootView, id);
      if (llLoginRegister == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityUpdateNewPhoneBinding((LinearLayout) rootView, btBind,
          btRequestMessageCode, btRequestVoiceCode, countryPiker, etCheckCode, etPhoneNumber,
          imageButton, llLoginRegister, tvTitle);
    }
    // Maps the recorded ID to its resource name, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
