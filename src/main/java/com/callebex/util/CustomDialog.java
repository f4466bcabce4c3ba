/*
 * Builds a styled dialog from a fixed layout. Builder setters only record a title, a message or
 * custom view, and up to two button labels with listeners. create() turns these into views in one
 * pass: it inflates callebex_dialog_layout, fills the title, shows each button only when its label
 * was set, and sends clicks through ClickTracker before the caller's listener. The int setters
 * resolve text through the builder's context at once, so the last setter called for a field wins,
 * whichever overload was used.
 */
package com.callebex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tracking.ClickTracker;

import com.callebex.gameaccelerater.R;

/**
 * Dialog whose content is built by Builder from callebex_dialog_layout and styled with
 * R.style.Dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Used by Builder.create() with R.style.Dialog; the theme id is passed straight to Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds dialog settings until create(). Each setter returns the builder for chaining, and
     * nothing is built or shown before create() is called.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private View customView;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * The context supplies string resources for the int overloads, and the inflater and the
         * dialog's own context in create().
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setCustomView(View v) {
            this.customView = v;
            return this;
        }


        /**
         * A label with a null listener still shows the button, but clicking it runs no handler
         * from this class.
         */
        public Builder setPositiveButton(int positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Every call inflates a fresh layout and makes a new dialog, so one builder can produce
         * several independent dialogs.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.callebex_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // A null label hides the button with GONE so it takes no space. A label with no
            // listener leaves the button visible but with no click handler.
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener!=null){
                    ((TextView) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                // The click is recorded before the caller's listener runs, and the
                                // dialog is not dismissed here. The listener gets the dialog and
                                // BUTTON_POSITIVE, and must dismiss the dialog itself if needed.
                                public void onClick(View v) {
                                    ClickTracker.trackClick(v);
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }

            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener!=null){
                    ((TextView) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                // Same as the positive button, but reports BUTTON_NEGATIVE.
                                public void onClick(View v) {
                                    ClickTracker.trackClick(v);
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }

            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // A message wins over a custom view: when both are set, only the message is shown. A
            // custom view replaces every child of the content container and is sized to fill it.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;

        }
    }
}
