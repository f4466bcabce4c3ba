/*
 * Binds the fragment_mine layout to typed view references. inflate builds the view tree from the
 * layout, optionally adds it to a parent, and hands the root to bind. bind finds each required
 * child by ID and passes them all to the private constructor. Every field is final and set once,
 * so callers read the views directly instead of calling findViewById. If any required child is
 * absent, bind stops at the first one and throws NullPointerException naming that ID, so a binding
 * is never built with a null field.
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

/**
 * View binding for the fragment_mine layout.（我的 页面绑定）
 */

public final class FragmentMineBinding implements ViewBinding {
    /**
     * Typed LinearLayout because bind casts the passed root to that class, and that cast runs only
     * after every child lookup has succeeded.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivShareFriends;

    @NonNull
    public final LinearLayout llVipCards;

    @NonNull
    public final RelativeLayout rlCustomerService;

    @NonNull
    public final RelativeLayout rlInvitationCode;

    @NonNull
    public final RelativeLayout rlNotice;

    @NonNull
    public final RelativeLayout rlProblemAndFeedback;

    @NonNull
    public final RelativeLayout rlPubgAccount;

    @NonNull
    public final RelativeLayout rlQrcode;

    @NonNull
    public final RelativeLayout rlRewards;

    @NonNull
    public final RelativeLayout rlSettings;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final RelativeLayout rlVip1;

    @NonNull
    public final RelativeLayout rlVip2;

    @NonNull
    public final TextView tvAccount;

    @NonNull
    public final TextView tvEdit;

    @NonNull
    public final TextView tvIDTitle;

    @NonNull
    public final TextView tvQuestion;

    @NonNull
    public final TextView tvUid;

    @NonNull
    public final TextView tvVip1;

    @NonNull
    public final TextView tvVip2;

    /**
     * Declared as plain View, so its lookup accepts any view class with that ID, unlike the other
     * fields whose lookups expect ImageView, LinearLayout, RelativeLayout or TextView.
     */
    @NonNull
    public final View viewRedPoint;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the constructor just stores the references.
     */
    private FragmentMineBinding(@NonNull final LinearLayout rootView,
            @NonNull final ImageView ivBack, @NonNull final ImageView ivShareFriends,
            @NonNull final LinearLayout llVipCards, @NonNull final RelativeLayout rlCustomerService,
            @NonNull final RelativeLayout rlInvitationCode, @NonNull final RelativeLayout rlNotice,
            @NonNull final RelativeLayout rlProblemAndFeedback,
            @NonNull final RelativeLayout rlPubgAccount, @NonNull final RelativeLayout rlQrcode,
            @NonNull final RelativeLayout rlRewards, @NonNull final RelativeLayout rlSettings,
            @NonNull final RelativeLayout rlTop, @NonNull final RelativeLayout rlVip1,
            @NonNull final RelativeLayout rlVip2, @NonNull final TextView tvAccount,
            @NonNull final TextView tvEdit, @NonNull final TextView tvIDTitle,
            @NonNull final TextView tvQuestion, @NonNull final TextView tvUid,
            @NonNull final TextView tvVip1, @NonNull final TextView tvVip2,
            @NonNull final View viewRedPoint) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivShareFriends = ivShareFriends;
        this.llVipCards = llVipCards;
        this.rlCustomerService = rlCustomerService;
        this.rlInvitationCode = rlInvitationCode;
        this.rlNotice = rlNotice;
        this.rlProblemAndFeedback = rlProblemAndFeedback;
        this.rlPubgAccount = rlPubgAccount;
        this.rlQrcode = rlQrcode;
        this.rlRewards = rlRewards;
        this.rlSettings = rlSettings;
        this.rlTop = rlTop;
        this.rlVip1 = rlVip1;
        this.rlVip2 = rlVip2;
        this.tvAccount = tvAccount;
        this.tvEdit = tvEdit;
        this.tvIDTitle = tvIDTitle;
        this.tvQuestion = tvQuestion;
        this.tvUid = tvUid;
        this.tvVip1 = tvVip1;
        this.tvVip2 = tvVip2;
        this.viewRedPoint = viewRedPoint;
    }

    /**
     * Returns the root passed to bind, narrowing the ViewBinding return type to LinearLayout so
     * callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false); with no parent the inflater has nothing to
     * build LayoutParams from, so the root's layout_ attributes are not applied until a parent
     * adopts it.
     */
    @NonNull
    public static FragmentMineBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with attachToParent true and a null
     * parent, the addView call throws NullPointerException.
     */
    @NonNull
    public static FragmentMineBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout's own root rather
        // than parent, and parent only supplies matching LayoutParams; attaching is done as a
        // separate step so bind gets the layout root in both cases.
        final View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the root was attached, so a missing child throws even after the
        // root was added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull final View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed, which the error message below needs.
        int id;
        // Each step sets id, looks the view up, and breaks on null; the steps run in field order,
        // so only the first missing view is reported. For example, if rlNotice and tvUid are both
        // absent, the break happens at rlNotice and tvUid is never searched.
        missingId: {
            id = R.id.ivBack;
            // findChildViewById returns its result cast to the declared type, so a view with this
            // ID but a different class fails with ClassCastException instead of being reported as
            // missing.
            final ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivShareFriends;
            final ImageView ivShareFriends = ViewBindings.findChildViewById(rootView, id);
            if (ivShareFriends == null) {
                break missingId;
            }

            id = R.id.llVipCards;
            final LinearLayout llVipCards = ViewBindings.findChildViewById(rootView, id);
            if (llVipCards == null) {
                break missingId;
            }

            id = R.id.rlCustomerService;
            final RelativeLayout rlCustomerService = ViewBindings.findChildViewById(rootView, id);
            if (rlCustomerService == null) {
                break missingId;
            }

            id = R.id.rlInvitationCode;
            final RelativeLayout rlInvitationCode = ViewBindings.findChildViewById(rootView, id);
            if (rlInvitationCode == null) {
                break missingId;
            }

            id = R.id.rlNotice;
            final RelativeLayout rlNotice = ViewBindings.findChildViewById(rootView, id);
            if (rlNotice == null) {
                break missingId;
            }

            id = R.id.rlProblemAndFeedback;
            final RelativeLayout rlProblemAndFeedback = ViewBindings.findChildViewById(rootView, id);
            if (rlProblemAndFeedback == null) {
                break missingId;
            }

            id = R.id.rlPubgAccount;
            final RelativeLayout rlPubgAccount = ViewBindings.findChildViewById(rootView, id);
            if (rlPubgAccount == null) {
                break missingId;
            }

            id = R.id.rlQrcode;
            final RelativeLayout rlQrcode = ViewBindings.findChildViewById(rootView, id);
            if (rlQrcode == null) {
                break missingId;
            }

            id = R.id.rlRewards;
            final RelativeLayout rlRewards = ViewBindings.findChildViewById(rootView, id);
            if (rlRewards == null) {
                break missingId;
            }

            id = R.id.rlSettings;
            final RelativeLayout rlSettings = ViewBindings.findChildViewById(rootView, id);
            if (rlSettings == null) {
                break missingId;
            }

            id = R.id.rlTop;
            final RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.rlVip1;
            final RelativeLayout rlVip1 = ViewBindings.findChildViewById(rootView, id);
            if (rlVip1 == null) {
                break missingId;
            }

            id = R.id.rlVip2;
            final RelativeLayout rlVip2 = ViewBindings.findChildViewById(rootView, id);
            if (rlVip2 == null) {
                break missingId;
            }

            id = R.id.tvAccount;
            final TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvAccount == null) {
                break missingId;
            }

            id = R.id.tvEdit;
            final TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
            if (tvEdit == null) {
                break missingId;
            }

            id = R.id.tvIDTitle;
            final TextView tvIDTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvIDTitle == null) {
                break missingId;
            }

            id = R.id.tvQuestion;
            final TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
            if (tvQuestion == null) {
                break missingId;
            }

            id = R.id.tvUid;
            final TextView tvUid = ViewBindings.findChildViewById(rootView, id);
            if (tvUid == null) {
                break missingId;
            }

            id = R.id.tvVip1;
            final TextView tvVip1 = ViewBindings.findChildViewById(rootView, id);
            if (tvVip1 == null) {
                break missingId;
            }

            id = R.id.tvVip2;
            final TextView tvVip2 = ViewBindings.findChildViewById(rootView, id);
            if (tvVip2 == null) {
                break missingId;
            }

            id = R.id.viewRedPoint;
            // The only lookup whose target type is View, so any view class with this ID passes.
            final View viewRedPoint = ViewBindings.findChildViewById(rootView, id);
            if (viewRedPoint == null) {
                break missingId;
            }

            // Reached only when all 22 lookups returned non-null; a root that is not a
            // LinearLayout throws ClassCastException here, after its children were already found.
            return new FragmentMineBinding((LinearLayout) rootView, ivBack, ivShareFriends,
                    llVipCards, rlCustomerService, rlInvitationCode, rlNotice, rlProblemAndFeedback,
                    rlPubgAccount, rlQrcode, rlRewards, rlSettings, rlTop, rlVip1, rlVip2, tvAccount,
                    tvEdit, tvIDTitle, tvQuestion, tvUid, tvVip1, tvVip2, viewRedPoint);
        }
        // Gives the full name, e.g. com.callebex.gameaccelerater:id/tvUid, for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        // Throwing NullPointerException keeps the @NonNull promise on bind's return: the caller
        // gets this exception rather than a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
