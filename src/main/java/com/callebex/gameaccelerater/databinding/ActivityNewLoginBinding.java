/*
 * Gives typed, final references to the views of the activity_new_login layout, so callers reach
 * them without their own id lookups. Both inflate methods inflate that layout and hand the root to
 * bind, and bind can also be called on a root inflated elsewhere. bind looks up seventeen child
 * views by resource id in a fixed order and builds the instance only when all of them are found.
 * The first one absent ends the scan with a NullPointerException naming its id. The root itself
 * must be a LinearLayout, since bind casts it without a check.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
 * Instances only hold references: the constructor is private and every field is final, so a
 * binding only comes out of bind and its references never change afterwards.
 */
public final class ActivityNewLoginBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose return type is narrowed from View to
     * LinearLayout to match the cast done in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btLogin;

    @NonNull
    public final Button btRequestMessageCode;

    @NonNull
    public final Button btRequestVoiceCode;

    @NonNull
    public final CheckBox cbPrivacy;

    @NonNull
    public final CountryCodePicker countryPiker;

    @NonNull
    public final EditText etAccount;

    @NonNull
    public final EditText etCheckCode;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final EditText etPhoneNumber;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout llLoginPassword;

    @NonNull
    public final LinearLayout llLoginRegister;

    @NonNull
    public final TextView privatePolicy;

    @NonNull
    public final TextView tvLine;

    @NonNull
    public final TextView tvLoginAgreement;

    @NonNull
    public final TextView tvLoginPassword;

    @NonNull
    public final TextView tvLoginRegister;

    /**
     * Only stores what it is given. The null checks live in bind, its single caller, so no other
     * path can build an instance with a missing view.
     */
    private ActivityNewLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btLogin,
            @NonNull Button btRequestMessageCode, @NonNull Button btRequestVoiceCode,
            @NonNull CheckBox cbPrivacy, @NonNull CountryCodePicker countryPiker,
            @NonNull EditText etAccount, @NonNull EditText etCheckCode,
            @NonNull EditText etPassword, @NonNull EditText etPhoneNumber,
            @NonNull ImageView ivBack, @NonNull LinearLayout llLoginPassword,
            @NonNull LinearLayout llLoginRegister, @NonNull TextView privatePolicy,
            @NonNull TextView tvLine, @NonNull TextView tvLoginAgreement,
            @NonNull TextView tvLoginPassword, @NonNull TextView tvLoginRegister) {
        this.rootView = rootView;
        this.btLogin = btLogin;
        this.btRequestMessageCode = btRequestMessageCode;
        this.btRequestVoiceCode = btRequestVoiceCode;
        this.cbPrivacy = cbPrivacy;
        this.countryPiker = countryPiker;
        this.etAccount = etAccount;
        this.etCheckCode = etCheckCode;
        this.etPassword = etPassword;
        this.etPhoneNumber = etPhoneNumber;
        this.ivBack = ivBack;
        this.llLoginPassword = llLoginPassword;
        this.llLoginRegister = llLoginRegister;
        this.privatePolicy = privatePolicy;
        this.tvLine = tvLine;
        this.tvLoginAgreement = tvLoginAgreement;
        this.tvLoginPassword = tvLoginPassword;
        this.tvLoginRegister = tvLoginRegister;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the layout_ attributes on the root element have no container to be
     * resolved against, and the view comes back detached.
     */
    @NonNull
    public static ActivityNewLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false and adds the view by hand afterwards, so parent still
     * supplies layout parameters when given. If attachToParent is true, parent must be non-null or
     * addView throws.
     */
    @NonNull
    public static ActivityNewLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_new_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so a layout missing any required id fails at inflation time
        // rather than at the first field access.
        return bind(root);
    }

    /**
     * Lookups run in the order of the field list, and only the first absent id is reported: with
     * both et_password and tv_line missing, the message names et_password.
     */
    @NonNull
    public static ActivityNewLoginBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing view breaks out with its id.
        int id;
        // The labeled block works as a forward jump. The success path returns from inside it, so
        // reaching the code after it means a lookup came back null.
        missingId: {
            id = R.id.bt_login;
            Button btLogin = ViewBindings.findChildViewById(rootView, id);
            if (btLogin == null) {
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

            id = R.id.cbPrivacy;
            CheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (cbPrivacy == null) {
                break missingId;
            }

            id = R.id.country_piker;
            CountryCodePicker countryPiker = ViewBindings.findChildViewById(rootView, id);
            if (countryPiker == null) {
                break missingId;
            }

            id = R.id.et_account;
            EditText etAccount = ViewBindings.findChildViewById(rootView, id);
            if (etAccount == null) {
                break missingId;
            }

            id = R.id.et_check_code;
            EditText etCheckCode = ViewBindings.findChildViewById(rootView, id);
            if (etCheckCode == null) {
                break missingId;
            }

            id = R.id.et_password;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = R.id.et_phone_number;
            EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (etPhoneNumber == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ll_login_password;
            LinearLayout llLoginPassword = ViewBindings.findChildViewById(rootView, id);
            if (llLoginPassword == null) {
                break missingId;
            }

            id = R.id.ll_login_register;
            LinearLayout llLoginRegister = ViewBindings.findChildViewById(rootView, id);
            if (llLoginRegister == null) {
                break missingId;
            }

            id = R.id.privatePolicy;
            TextView privatePolicy = ViewBindings.findChildViewById(rootView, id);
            if (privatePolicy == null) {
                break missingId;
            }

            id = R.id.tv_line;
            TextView tvLine = ViewBindings.findChildViewById(rootView, id);
            if (tvLine == null) {
                break missingId;
            }

            id = R.id.tvLoginAgreement;
            TextView tvLoginAgreement = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginAgreement == null) {
                break missingId;
            }

            id = R.id.tv_login_password;
            TextView tvLoginPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginPassword == null) {
                break missingId;
            }

            id = R.id.tv_login_register;
            TextView tvLoginRegister = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginRegister == null) {
                break missingId;
            }

            // The cast needs rootView to be a LinearLayout; any other root type throws
            // ClassCastException here even when all seventeen children were found.
            return new ActivityNewLoginBinding((LinearLayout) rootView, btLogin,
                    btRequestMessageCode, btRequestVoiceCode, cbPrivacy, countryPiker, etAccount,
                    etCheckCode, etPassword, etPhoneNumber, ivBack, llLoginPassword, llLoginRegister,
                    privatePolicy, tvLine, tvLoginAgreement, tvLoginPassword, tvLoginRegister);
        }
        // getResourceName turns the int id into its full package:type/entry name, so a missing
        // tv_line gives a message ending in id/tv_line.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers of bind and inflate need no try block, and a mismatch
        // between layout and binding stops at once.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
