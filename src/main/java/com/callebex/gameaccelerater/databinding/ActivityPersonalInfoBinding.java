/*
 * Holds final references to the two children of the activity_personal_info layout, an ImageView
 * and a ListView. Both inflate methods inflate that layout and call bind. bind finds imageButton
 * and then list_v by id, stops with a NullPointerException naming the first missing one, and casts
 * the root to LinearLayout.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

public final class ActivityPersonalInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageButton;

    @NonNull
    public final ListView listV;

    private ActivityPersonalInfoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageButton, @NonNull ListView listV) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.listV = listV;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Null parent, so the root's layout_ attributes go unresolved and the view is returned
     * unattached.
     */
    @NonNull
    public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent makes addView throw; otherwise parent is only used to
     * build layout parameters.
     */
    @NonNull
    public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_personal_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPersonalInfoBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing view breaks out with its id.
        int id;
        missingId: {
            id = R.id.imageButton;
            ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.list_v;
            // Only reached once imageButton was found, so a message naming list_v means the image
            // view is present.
            ListView listV = ViewBindings.findChildViewById(rootView, id);
            if (listV == null) {
                break missingId;
            }

            return new ActivityPersonalInfoBinding((LinearLayout) rootView, imageButton, listV);
        }
        // getResourceName gives the full package:type/entry form, such as a name ending in
        // id/list_v.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
