/*
 * Binds the home_dialog_game_service layout to two TextView children under a LinearLayout root.
 * inflate creates the view tree and optionally adds it to a parent, then bind looks up tvCancel
 * and then tvConfirm. The first one not found ends bind with a NullPointerException naming its
 * resource ID, so a returned binding always holds both views.
 */
package com.callebex.gameaccelerater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callebex.gameaccelerater.R;

/**
 * View binding for the home_dialog_game_service layout.（游戏服务 弹窗布局）
 */

    public final class HomeDialogGameServiceBinding implements ViewBinding {
        @NonNull
        private final LinearLayout rootView;

        @NonNull
        public final TextView tvCancel;

        @NonNull
        public final TextView tvConfirm;

        private HomeDialogGameServiceBinding(@NonNull final LinearLayout rootView,
                @NonNull final TextView tvCancel, @NonNull final TextView tvConfirm) {
            this.rootView = rootView;
            this.tvCancel = tvCancel;
            this.tvConfirm = tvConfirm;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        @NonNull
        public static HomeDialogGameServiceBinding inflate(@NonNull final LayoutInflater inflater) {
            return inflate(inflater, null, false);
        }

        @NonNull
        public static HomeDialogGameServiceBinding inflate(@NonNull final LayoutInflater inflater,
                @Nullable final ViewGroup parent, final boolean attachToParent) {
            // attachToRoot is false, so the layout's own root comes back for bind; parent, when
            // given, only supplies LayoutParams, and attaching happens afterwards.
            final View root = inflater.inflate(R.layout.home_dialog_game_service, parent, false);
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it without a check.
            if (attachToParent) {
                parent.addView(root);
            }
            return bind(root);
        }

        @NonNull
        public static HomeDialogGameServiceBinding bind(@NonNull final View rootView) {
            int id;
            // Because id is assigned before each lookup, a break leaves it at tvCancel if that
            // view is missing, and tvConfirm is then never searched; id equals tvConfirm only when
            // tvCancel was found.
            missingId: {
                id = R.id.tvCancel;
                final TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
                if (tvCancel == null) {
                    break missingId;
                }

                id = R.id.tvConfirm;
                final TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
                if (tvConfirm == null) {
                    break missingId;
                }

                // The root is cast to LinearLayout only after both children were found, so a root
                // of another class throws ClassCastException rather than the missing-view error.
                return new HomeDialogGameServiceBinding((LinearLayout) rootView, tvCancel, tvConfirm);
            }
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
