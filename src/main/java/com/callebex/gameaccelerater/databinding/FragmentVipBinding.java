/*
 * Binds the fragment_vip layout, whose root is a RelativeLayout, to six typed child views, one of
 * them a WebView. inflate creates the tree from the layout and optionally adds it to a parent,
 * then bind looks up each child by ID and passes the results to the private constructor. The first
 * child not found ends the lookups, and bind throws NullPointerException with that child's
 * resource name.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
 * View binding for the fragment_vip layout.（VIP 页面绑定）
 */

public final class FragmentVipBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final LinearLayout llAutoRenewNotice;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView tvAutoRenewDesc;

    /**
     * Bound like any other child; this class only holds the reference and does no WebView setup.
     */
    @NonNull
    public final WebView webView;

    private FragmentVipBinding(@NonNull final RelativeLayout rootView,
            @NonNull final ImageView ivBack, @NonNull final ImageView ivBg,
            @NonNull final LinearLayout llAutoRenewNotice, @NonNull final RelativeLayout rlTop,
            @NonNull final TextView tvAutoRenewDesc, @NonNull final WebView webView) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivBg = ivBg;
        this.llAutoRenewNotice = llAutoRenewNotice;
        this.rlTop = rlTop;
        this.tvAutoRenewDesc = tvAutoRenewDesc;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVipBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is then called
     * on it directly.
     */
    @NonNull
    public static FragmentVipBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false, so the layout root itself comes back for bind while parent still
        // supplies LayoutParams; attaching, if asked for, is a separate step.
        final View root = inflater.inflate(R.layout.fragment_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVipBinding bind(@NonNull final View rootView) {
        int id;
        // id holds the ID of the current lookup, so after a break it names the first missing child
        // in the order ivBack, ivBg, llAutoRenewNotice, rlTop, tvAutoRenewDesc, webView.
        missingId: {
            id = R.id.ivBack;
            final ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivBg;
            final ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.llAutoRenewNotice;
            final LinearLayout llAutoRenewNotice = ViewBindings.findChildViewById(rootView, id);
            if (llAutoRenewNotice == null) {
                break missingId;
            }

            id = R.id.rlTop;
            final RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.tvAutoRenewDesc;
            final TextView tvAutoRenewDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoRenewDesc == null) {
                break missingId;
            }

            id = R.id.webView;
            final WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the root is cast to RelativeLayout here,
            // so a root of another class throws ClassCastException instead of the missing-view
            // error.
            return new FragmentVipBinding((RelativeLayout) rootView, ivBack, ivBg, llAutoRenewNotice,
                    rlTop, tvAutoRenewDesc, webView);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
