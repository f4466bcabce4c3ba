/*
 * Binds the game_image_list layout, whose whole content is a single ListView root. With no
 * children to look up, bind only checks the root for null and casts it.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callebex.gameaccelerater.R;

/**
 * View binding for the game_image_list layout.（游戏图片列表布局）
 */

public final class GameImageListBinding implements ViewBinding {
    @NonNull
    private final ListView rootView;

    /**
     * Refers to the same ListView as rootView, so list and getRoot() return one object.
     */
    @NonNull
    public final ListView list;

    private GameImageListBinding(@NonNull final ListView rootView, @NonNull final ListView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public ListView getRoot() {
        return rootView;
    }

    @NonNull
    public static GameImageListBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameImageListBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.game_image_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameImageListBinding bind(@NonNull final View rootView) {
        // An explicit check despite @NonNull: a null view fails here with the message "rootView"
        // instead of at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a ListView throws ClassCastException here.
        final ListView list = (ListView) rootView;

        return new GameImageListBinding((ListView) rootView, list);
    }
}
