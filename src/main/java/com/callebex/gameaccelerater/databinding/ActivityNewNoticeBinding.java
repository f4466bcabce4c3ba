/*
 * Holds final references to the three child views of the activity_new_notice layout: an ImageView,
 * a TextView and a WebView. The inflate methods inflate that layout and pass the root to bind.
 * bind looks the children up by id in that order and throws a NullPointerException naming the
 * first missing one. The root must be a LinearLayout, because bind casts it.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ActivityNewNoticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageButton;

    @NonNull
    public final TextView tvSetting;

    @NonNull
    public final WebView webView;

    private ActivityNewNoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageButton,
            @NonNull TextView tvSetting, @NonNull WebView webView) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.tvSetting = tvSetting;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNewNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with attachToParent false; attaching is done by hand below, and a true
        // flag with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.activity_new_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNewNoticeBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing view breaks out with its id.
        int id;
        // If both tv_setting and webView are missing, the message names tv_setting, since it is
        // checked first.
        missingId: {
            id = R.id.imageButton;
            ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.tv_setting;
            TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvSetting == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Reached only when all three lookups returned views. The cast then requires the root
            // to be a LinearLayout, or a ClassCastException is thrown.
            return new ActivityNewNoticeBinding((LinearLayout) rootView, imageButton, tvSetting,
                    webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
