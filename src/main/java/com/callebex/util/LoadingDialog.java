/*
 * Modal loading dialog that uses the loadingDialogStyle theme and the loading_dialog layout. The
 * user cannot dismiss it, so the code that shows it must also dismiss it.
 */
package com.callebex.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.callebex.gameaccelerater.R;

public class LoadingDialog extends Dialog {
    private TextView messageTextView;

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * This is the only public constructor, so callers always get this theme.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        // 禁止用户取消对话框
        setCancelable(false);
        // 禁止触摸外部取消对话框
        setCanceledOnTouchOutside(false);
    }
    
}
