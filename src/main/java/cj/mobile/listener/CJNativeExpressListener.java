/*
 * Native express callbacks: onLoad gets every loaded view, and the others name the view concerned.
 */
package cj.mobile.listener;

import android.view.View;

import java.util.List;

public interface CJNativeExpressListener {
    void onLoad(List<View> views);

    void onShow(View view);

    void onClick(View view);

    void onClose(View view);

    void onError(String code, String msg);
}
