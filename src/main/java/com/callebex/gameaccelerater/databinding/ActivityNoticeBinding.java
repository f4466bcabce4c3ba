/*
 * Holds final references to the eighteen child views of the activity_notice layout: imageButton,
 * an ImageView, LinearLayout and TextView for each of the step names one to five, and tvNotice and
 * tvEndNotice. The inflate methods inflate that layout and pass its root to bind, the only caller
 * of the private constructor. bind checks the ids in alphabetical order of their names, not in
 * step order. The first one absent ends the scan with a NullPointerException naming it. The root
 * must be a LinearLayout, since bind casts it unchecked.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/**
 * Every field is final and set once in the private constructor, so a binding's references cannot
 * be swapped after bind returns.
 */
public final class ActivityNoticeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageButton;

    @NonNull
    public final ImageView ivFiveStep;

    @NonNull
    public final ImageView ivFourStep;

    @NonNull
    public final ImageView ivOneStep;

    @NonNull
    public final ImageView ivThreeStep;

    @NonNull
    public final ImageView ivTwoStep;

    @NonNull
    public final LinearLayout llFiveStep;

    @NonNull
    public final LinearLayout llFourStep;

    @NonNull
    public final LinearLayout llOneStep;

    @NonNull
    public final LinearLayout llThreeStep;

    @NonNull
    public final LinearLayout llTwoStep;

    @NonNull
    public final TextView tvEndNotice;

    @NonNull
    public final TextView tvFiveStep;

    @NonNull
    public final TextView tvFourStep;

    @NonNull
    public final TextView tvNotice;

    @NonNull
    public final TextView tvOneStep;

    @NonNull
    public final TextView tvThreeStep;

    @NonNull
    public final TextView tvTwoStep;

    /**
     * Parameter order matches the order bind looks the ids up, which is also the field order. Many
     * parameters share a type, so a reordered call would silently put a view in the wrong field.
     */
    private ActivityNoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageButton,
            @NonNull ImageView ivFiveStep, @NonNull ImageView ivFourStep,
            @NonNull ImageView ivOneStep, @NonNull ImageView ivThreeStep,
            @NonNull ImageView ivTwoStep, @NonNull LinearLayout llFiveStep,
            @NonNull LinearLayout llFourStep, @NonNull LinearLayout llOneStep,
            @NonNull LinearLayout llThreeStep, @NonNull LinearLayout llTwoStep,
            @NonNull TextView tvEndNotice, @NonNull TextView tvFiveStep, @NonNull TextView tvFourStep,
            @NonNull TextView tvNotice, @NonNull TextView tvOneStep, @NonNull TextView tvThreeStep,
            @NonNull TextView tvTwoStep) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.ivFiveStep = ivFiveStep;
        this.ivFourStep = ivFourStep;
        this.ivOneStep = ivOneStep;
        this.ivThreeStep = ivThreeStep;
        this.ivTwoStep = ivTwoStep;
        this.llFiveStep = llFiveStep;
        this.llFourStep = llFourStep;
        this.llOneStep = llOneStep;
        this.llThreeStep = llThreeStep;
        this.llTwoStep = llTwoStep;
        this.tvEndNotice = tvEndNotice;
        this.tvFiveStep = tvFiveStep;
        this.tvFourStep = tvFourStep;
        this.tvNotice = tvNotice;
        this.tvOneStep = tvOneStep;
        this.tvThreeStep = tvThreeStep;
        this.tvTwoStep = tvTwoStep;
    }

    /**
     * Returns the root LinearLayout passed to bind, so callers get the container without another
     * cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent, so the root element's layout_ attributes are not resolved against a
     * container, and the view comes back unattached.
     */
    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and attaches by hand, so parent is still used for
        // layout parameters. A true flag with a null parent throws from addView.
        View root = inflater.inflate(R.layout.activity_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order sorts by id name, so among the step views five is checked before four, one,
     * three and two. With iv_one_step and iv_five_step both missing, the message names
     * iv_five_step.
     */
    @NonNull
    public static ActivityNoticeBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing view breaks out with its id.
        int id;
        // Leaving this labeled block by break is the only way to reach the code that builds the
        // error, because a full match returns from inside it.
        missingId: {
            id = R.id.imageButton;
            ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.iv_five_step;
            ImageView ivFiveStep = ViewBindings.findChildViewById(rootView, id);
            if (ivFiveStep == null) {
                break missingId;
            }

            id = R.id.iv_four_step;
            ImageView ivFourStep = ViewBindings.findChildViewById(rootView, id);
            if (ivFourStep == null) {
                break missingId;
            }

            id = R.id.iv_one_step;
            ImageView ivOneStep = ViewBindings.findChildViewById(rootView, id);
            if (ivOneStep == null) {
                break missingId;
            }

            id = R.id.iv_three_step;
            ImageView ivThreeStep = ViewBindings.findChildViewById(rootView, id);
            if (ivThreeStep == null) {
                break missingId;
            }

            id = R.id.iv_two_step;
            ImageView ivTwoStep = ViewBindings.findChildViewById(rootView, id);
            if (ivTwoStep == null) {
                break missingId;
            }

            // Layout containers are checked only after all five step image views, so a missing
            // iv_two_step is reported ahead of a missing ll_one_step.
            id = R.id.ll_five_step;
            LinearLayout llFiveStep = ViewBindings.findChildViewById(rootView, id);
            if (llFiveStep == null) {
                break missingId;
            }

            id = R.id.ll_four_step;
            LinearLayout llFourStep = ViewBindings.findChildViewById(rootView, id);
            if (llFourStep == null) {
                break missingId;
            }

            id = R.id.ll_one_step;
            LinearLayout llOneStep = ViewBindings.findChildViewById(rootView, id);
            if (llOneStep == null) {
                break missingId;
            }

            id = R.id.ll_three_step;
            LinearLayout llThreeStep = ViewBindings.findChildViewById(rootView, id);
            if (llThreeStep == null) {
                break missingId;
            }

            id = R.id.ll_two_step;
            LinearLayout llTwoStep = ViewBindings.findChildViewById(rootView, id);
            if (llTwoStep == null) {
                break missingId;
            }

            // The text views come last. tv_end_notice sorts ahead of the step text views, and
            // tv_notice falls between tv_four_step and tv_one_step.
            id = R.id.tv_end_notice;
            TextView tvEndNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvEndNotice == null) {
                break missingId;
            }

            id = R.id.tv_five_step;
            TextView tvFiveStep = ViewBindings.findChildViewById(rootView, id);
            if (tvFiveStep == null) {
                break missingId;
            }

            id = R.id.tv_four_step;
            TextView tvFourStep = ViewBindings.findChildViewById(rootView, id);
            if (tvFourStep == null) {
                break missingId;
            }

            id = R.id.tv_notice;
            TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvNotice == null) {
                break missingId;
            }

            id = R.id.tv_one_step;
            TextView tvOneStep = ViewBindings.findChildViewById(rootView, id);
            if (tvOneStep == null) {
                break missingId;
            }

            id = R.id.tv_three_step;
            TextView tvThreeStep = ViewBindings.findChildViewById(rootView, id);
            if (tvThreeStep == null) {
                break missingId;
            }

            id = R.id.tv_two_step;
            TextView tvTwoStep = ViewBindings.findChildViewById(rootView, id);
            if (tvTwoStep == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; any other root type throws ClassCastException
            // here even when all eighteen children were found.
            return new ActivityNoticeBinding((LinearLayout) rootView, imageButton, ivFiveStep,
                    ivFourStep, ivOneStep, ivThreeStep, ivTwoStep, llFiveStep, llFourStep, llOneStep,
                    llThreeStep, llTwoStep, tvEndNotice, tvFiveStep, tvFourStep, tvNotice, tvOneStep,
                    tvThreeStep, tvTwoStep);
        }
        // getResourceName yields the full package:type/entry name, so the message shows, for
        // example, a name ending in id/tv_two_step.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
