/*
 * Binds the game_fragment_item_game layout, whose root is a LinearLayout, to seven view fields.
 * inflate creates the tree and optionally attaches it, then bind collects the children by ID and
 * hands them to the private constructor. llGameView is not looked up like the other children: it
 * is the root itself, so llGameView and getRoot() return the same object. A missing child ends
 * bind with a NullPointerException that carries its resource name.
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
 * View binding for the game_fragment_item_game layout.（游戏页面游戏列表适配器布局绑定）
 */

public final class GameFragmentItemGameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivGameChecked;

    @NonNull
    public final ImageView ivGameIcon;

    @NonNull
    public final ImageView ivShade;

    /**
     * Holds the same instance as rootView, so a change made through either field affects the one
     * root view.
     */
    @NonNull
    public final LinearLayout llGameView;

    @NonNull
    public final TextView tvGameName;

    @NonNull
    public final TextView tvGameType;

    @NonNull
    public final TextView tvStartSpeed;

    private GameFragmentItemGameBinding(@NonNull final LinearLayout rootView,
            @NonNull final ImageView ivGameChecked, @NonNull final ImageView ivGameIcon,
            @NonNull final ImageView ivShade, @NonNull final LinearLayout llGameView,
            @NonNull final TextView tvGameName, @NonNull final TextView tvGameType,
            @NonNull final TextView tvStartSpeed) {
        this.rootView = rootView;
        this.ivGameChecked = ivGameChecked;
        this.ivGameIcon = ivGameIcon;
        this.ivShade = ivShade;
        this.llGameView = llGameView;
        this.tvGameName = tvGameName;
        this.tvGameType = tvGameType;
        this.tvStartSpeed = tvStartSpeed;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameFragmentItemGameBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true; otherwise parent.addView throws
     * NullPointerException.
     */
    @NonNull
    public static GameFragmentItemGameBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false, so the item's own root is returned rather than parent; parent
        // only supplies LayoutParams for it.
        final View root = inflater.inflate(R.layout.game_fragment_item_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameFragmentItemGameBinding bind(@NonNull final View rootView) {
        // Keeps the ID currently being looked up, so the error after the block can name the view
        // that was not found.
        int id;
        missingId: {
            id = R.id.ivGameChecked;
            final ImageView ivGameChecked = ViewBindings.findChildViewById(rootView, id);
            if (ivGameChecked == null) {
                break missingId;
            }

            id = R.id.ivGameIcon;
            final ImageView ivGameIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivGameIcon == null) {
                break missingId;
            }

            id = R.id.ivShade;
            final ImageView ivShade = ViewBindings.findChildViewById(rootView, id);
            if (ivShade == null) {
                break missingId;
            }

            // The root view itself is llGameView.
            final LinearLayout llGameView = (LinearLayout) rootView;

            id = R.id.tvGameName;
            final TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
            if (tvGameName == null) {
                break missingId;
            }

            id = R.id.tvGameType;
            final TextView tvGameType = ViewBindings.findChildViewById(rootView, id);
            if (tvGameType == null) {
                break missingId;
            }

            id = R.id.tvStartSpeed;
            final TextView tvStartSpeed = ViewBindings.findChildViewById(rootView, id);
            if (tvStartSpeed == null) {
                break missingId;
            }

            // rootView is cast again for the constructor; both casts give the same object, which
            // llGameView already holds.
            return new GameFragmentItemGameBinding((LinearLayout) rootView, ivGameChecked, ivGameIcon,
                    ivShade, llGameView, tvGameName, tvGameType, tvStartSpeed);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
