/*
 * Binds the gamelist_fragment_layout layout, a RelativeLayout root with one required TextView
 * child. inflate creates the tree and optionally attaches it, then bind looks up that single
 * child. With only one lookup, bind needs no labeled block and throws directly when the child is
 * absent.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/**
 * View binding for the gamelist_fragment_layout layout.（游戏列表页面布局）
 */

public final class GamelistFragmentLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView textView;

    private GamelistFragmentLayoutBinding(@NonNull final RelativeLayout rootView,
            @NonNull final TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GamelistFragmentLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because addView is then called on it.
     */
    @NonNull
    public static GamelistFragmentLayoutBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root that bind expects; parent
        // only provides LayoutParams.
        final View root = inflater.inflate(R.layout.gamelist_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GamelistFragmentLayoutBinding bind(@NonNull final View rootView) {
        final int id = R.id.textView;
        final TextView textView = ViewBindings.findChildViewById(rootView, id);
        // A missing child is reported by its full resource name, built from the same id that was
        // searched for.
        if (textView == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast to RelativeLayout only after the child was found, so a root of another
        // class throws ClassCastException here.
        return new GamelistFragmentLayoutBinding((RelativeLayout) rootView, textView);
    }
}
