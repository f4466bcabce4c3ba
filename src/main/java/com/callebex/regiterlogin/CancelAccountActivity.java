/*
 * Builds a confirmation screen in code. Its confirm button sends the current uid and token to the
 * server's cancel request, and its other button just closes the screen. When the reply data
 * arrives, a toast is shown, every live EditUserActivity has finalQuite called, and then this
 * activity finishes itself.
 */
package com.callebex.regiterlogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.EditUserActivity;
import com.callebex.webserver.CallebexApi;

/**
 * Deletes the account (from EditUserActivity): a warning, then cancelAccount; once the server has
 * deleted it, EditUserActivity's logout wipes the stored login and opens the login screen.
 */
public class CancelAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24dp in pixels, used as the outer padding and as the space above and below the notice.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("注销账号");
        title.setTextSize(20);
        TextView notice = new TextView(this);
        notice.setText("注销后，账号的会员时长、绑定信息和邀请奖励将被清除且无法恢复。确定要注销当前账号吗？");
        notice.setPadding(0, pad, 0, pad);
        Button confirm = new Button(this);
        confirm.setText("确认注销");
        // Only this button reaches the server; the other one merely finishes the activity.
        confirm.setOnClickListener(v -> cancelAccount());
        Button back = new Button(this);
        back.setText("取消");
        back.setOnClickListener(v -> finish());

        root.addView(title);
        root.addView(notice);
        root.addView(confirm);
        root.addView(back);
        setContentView(root);
    }

    void cancelAccount() {
        // uid and token are read from CallebexApplication's static fields at the moment of the
        // call and joined into one query string.
        CallebexApi.cancelAccount("uid=" + CallebexApplication.uid + "&token=" + CallebexApplication.token,
                new CallebexApi.JsonCallback(true, true) {
                    @Override
                    public void onGetData(JSONObject data) {
                        Toast.makeText(CancelAccountActivity.this, "账号已注销", Toast.LENGTH_SHORT).show();
                        // Walks the whole activity list instead of holding a reference, so it
                        // reaches any EditUserActivity still alive. If none is alive, only this
                        // screen closes.
                        for (Activity activity : ActivityUtils.getActivityList()) {
                            if (activity instanceof EditUserActivity) {
                                ((EditUserActivity) activity).finalQuite();
                            }
                        }
                        finish();
                    }
                });
    }
}
