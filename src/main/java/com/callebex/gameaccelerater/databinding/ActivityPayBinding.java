/*
 * Holds final references to the two children of the activity_pay layout, an ImageView and a
 * WebView. The inflate methods inflate that layout and hand the root to bind. bind finds
 * imageButton and then pay_wv by id, throws a NullPointerException naming the first one missing,
 * and casts the root to LinearLayout.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ActivityPayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageButton;

    @NonNull
    public final WebView payWv;

    private ActivityPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageButton,
            @NonNull WebView payWv) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.payWv = payWv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false and adds the view afterwards, so a true flag needs a
     * non-null parent or addView throws.
     */
    @NonNull
    public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPayBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing view breaks out with its id.
        int id;
        // With both ids missing, imageButton is the one reported, since it is looked up first.
        missingId: {
            id = R.id.imageButton;
            ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.pay_wv;
            WebView payWv = ViewBindings.findChildViewById(rootView, id);
            if (payWv == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; otherwise ClassCastException is thrown even
            // after both lookups succeed.
            return new ActivityPayBinding((LinearLayout) rootView, imageButton, payWv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
