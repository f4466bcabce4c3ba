/*
 * Runs the settings screen: an auto-start switch, an update check, a log viewer behind a typed
 * check, and the logout sequence. Logout starts at onQuiteClicked and goes through a confirmation
 * dialog. It then opens the loading screen and reports the end of the session flow to the server.
 * After a five-second pause on a background thread, finalQuite wipes the stored login, stops
 * acceleration, closes the main screens and opens phone login. Update results arrive
 * asynchronously through a LiveData observed in onCreate, so onCheckUpdateClicked only triggers
 * the check. State is shared with the rest of the app through static fields on
 * CallebexApplication.
 */
package com.callebex.gameaccelerater;

import tracking.ClickTracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import ch.ielse.view.SwitchView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.callebex.bean.UpdateVersionBean;
import com.callebex.bean.UpdateVersionModel;
import com.callebex.gameaccelerater.appstart.AppStartActivity;
import com.callebex.gameaccelerater.core.AccelerationCoreController;
import com.callebex.log.LogsActivity;
import com.callebex.regiterlogin.LoadingActivity;
import com.callebex.ui.MainActivity;
import com.callebex.ui.view.UpdateDialog;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.util.huoshan.AppLogUtil;
import com.callebex.webserver.CallebexApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Settings screen with the auto-start toggle, update check, log viewer and logout. The auto-start
 * choice lives in CallebexApplication.isAutoAccelerate while this screen is open and is written to
 * preferences only in onDestroy.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Root view of the inflated layout; the log popup needs it as the parent view for
     * showAtLocation.
     */
    RelativeLayout rootLayout;
    /**
     * Bound in initView, which onCreate calls before it reads or sets the switch.
     */
    SwitchView autoStartSwitch;

    /**
     * Background thread that waits, then closes the loading screen and completes logout; quite()
     * starts it once the flow-end report has answered.
     */
    public class DelayedExitThread extends Thread{
        int delayMillis;

        /**
         * delayMillis is the wait in milliseconds; quite() passes 5000.
         */
        public DelayedExitThread(int delayMillis){
            this.delayMillis = delayMillis;
        }

        @Override
        public synchronized void run() {
            try {
                // If the thread is interrupted, the sleep ends early and the exit still proceeds,
                // because the catch only prints the trace.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // When CallebexApplication holds no loading screen reference this step is skipped, and
            // finalQuite still runs.
            if(CallebexApplication.loadingActivity != null) {
                CallebexApplication.loadingActivity.finish();
            }
            finalQuite();
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog with the given message, so the back key cannot
     * close it and the user must press one of the two buttons. Only the positive button starts
     * logout; the negative one just closes the dialog.
     */
    private void showQuitDialog(String message){
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogContentView = layoutInflater.inflate(R.layout.callebex_dialog_layout, null, false);
        final Dialog dialog = new Dialog(this, R.style.popupDialog);
        dialog.setContentView(dialogContentView);
        dialog.setCancelable(false);

        TextView title = dialogContentView.findViewById(R.id.title);
        title.setText("提示");

        TextView messageTextView = dialogContentView.findViewById(R.id.message);
        messageTextView.setText(message);

        TextView positiveButton = dialogContentView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                ClickTracker.trackClick(view);
                dialog.dismiss();
                // The loading screen opens before the report so it stays up during the wait.
                // DelayedExitThread finishes it later if CallebexApplication.loadingActivity is
                // set.
                Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                startActivity(intent);
                // Logout continues from this report's callbacks, which start the delayed exit.
                reportFlowEnd();
            }
        });

        TextView negativeButton = dialogContentView.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void finalQuite(){
        // loading界面在quite中关闭
        AppLogUtil.Companion.setProfileLogout();
        // 清空保存的用户信息
        SharedPreferences prefs = getSharedPreferences("callebex_accelarater", Activity.MODE_PRIVATE);
        SharedPreferences.Editor regist_prefs_editor = prefs.edit();
        // Writing null for a key removes it from SharedPreferences, so each of these nine saved
        // login fields is deleted rather than set to an empty string.
        regist_prefs_editor.putString("uid", null);
        regist_prefs_editor.putString("user_name", null);
        regist_prefs_editor.putString("login_type", null);
        regist_prefs_editor.putString("password", null);
        regist_prefs_editor.putString("countryCode", null);
        regist_prefs_editor.putString("access_token", null);
        regist_prefs_editor.putString("identity", null);
        regist_prefs_editor.putString("provider", null);
        regist_prefs_editor.putString("token", null);
        // commit writes synchronously, so the removals are stored before the login screen is
        // launched at the end of this method.
        regist_prefs_editor.commit();


        // The in-memory flag and the persisted is_logined flag are both cleared so they agree; the
        // persisted one goes through the application's shared editor with an asynchronous apply.
        CallebexApplication.isLogined = false;
        CallebexApplication.prefsEditor.putBoolean("is_logined", false);
        CallebexApplication.prefsEditor.apply();
        // Acceleration is stopped with the reason "account_logout", and the application's
        // exitRules list is emptied before the screens close.
        AccelerationCoreController.stop(this, "account_logout");
        CallebexApplication.exitRules.clear();
        // This screen, MainActivity and AccelerateActivity are all finished before phone login
        // opens, so back navigation from login cannot return to them.
        finish();
        com.blankj.utilcode.util.ActivityUtils.finishActivity(MainActivity.class);
        com.blankj.utilcode.util.ActivityUtils.finishActivity(AccelerateActivity.class);
        AppStartActivity.launchPhoneLogin(this);
    }
    void initView(){
        autoStartSwitch = findViewById(R.id.sv_autostart);
    }

    /**
     * Starts the five-second delayed exit and returns at once; the calling thread is not blocked.
     */
    public void quite(){
        // 等待
        DelayedExitThread delayedExitThread = new DelayedExitThread(5000);
        delayedExitThread.start();
    }

    /**
     * Reports the end of the current session flow, using the app start time as the flow id and
     * type 2. Logout then goes ahead whatever the outcome.
     */
    public void reportFlowEnd(){
        String postData = "uid=" + CallebexApplication.uid + "&flowId=" + CallebexApplication.appStartTime
                + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&type=2";
        // On success the server code is read, but both branches call quite(), so logout proceeds
        // regardless of the code.
        CallebexApi.reportEnd(postData, new CallebexApi.DefaultCallback(){
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On a failed report the exit timer starts first and one retry is sent. The
                // retry's outcome is ignored and never starts a second timer.
                quite();
                CallebexApi.reportEnd(postData, new CallebexApi.DefaultCallback() {
                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                    }

                    @Override
                    public void onSuccess(String res) {
                        // 不做处理。
                        JSONObject jsonObject = JSON.parseObject(StringCipher.decode(res));
                        int errcode = jsonObject.getInteger("code");
                    }
                });
            }

            @Override
            public void onSuccess(String res) {
                JSONObject jsonObject = JSON.parseObject(StringCipher.decode(res));
                int errcode = jsonObject.getInteger("code");
                if(errcode==0){
                    // 成功关闭此次flow
                    quite();
                } else {
                    quite();
                }
            }
        });
    }

    public void onAboutClicked(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Only triggers the check; the outcome reaches the observer registered in onCreate.
     */
    public void onCheckUpdateClicked(View view) {
        UpdateVersionModel.INSTANCE.checkVersionSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The layout's root (no id) anchors the log-password popup.
        rootLayout = (RelativeLayout) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initView();
        // The switch starts from the in-memory application value, not from preferences.
        autoStartSwitch.setOpened(CallebexApplication.isAutoAccelerate);
        autoStartSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // Mirrors the switch's current state into CallebexApplication.isAutoAccelerate;
                // setting the same state again leaves the switch as it is.
                if (autoStartSwitch.isOpened()) {
                    CallebexApplication.isAutoAccelerate = true;
                    autoStartSwitch.setOpened(true);
                }else{
                    CallebexApplication.isAutoAccelerate = false;
                    autoStartSwitch.setOpened(false);
                }
            }
        });


        // Observing with this activity as owner ties delivery to its lifecycle. A null value is
        // ignored, isUpdate() equal to 1 opens the update dialog, and any other value shows a
        // toast saying the app is already current.
        UpdateVersionModel.INSTANCE.getSettingsUpdateVersionLiveData().observe(
                this,
                new Observer<UpdateVersionBean>() {
                    @Override
                    public void onChanged(UpdateVersionBean updateVersionBean) {
                        if (updateVersionBean != null) {
                            if (updateVersionBean.isUpdate() == 1) {
                                UpdateDialog dialog = new UpdateDialog(updateVersionBean,
                                        SettingActivity.this,
                                        true,
                                        true,
                                        new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {

                                        // Confirming the dialog starts the download from the
                                        // bean's update URL.
                                        UpdateVersionModel.INSTANCE.startUpdate(
                                                SettingActivity.this,
                                                updateVersionBean.getUpdate_url());
                                        return null;
                                    }
                                });
                                dialog.showPopupWindow();
                            } else {
                                ToastUtils.showShort("您已经是最新版本，无需更新");
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // Persists the auto-start choice under autoStartApp before the activity is torn down;
        // apply writes it asynchronously.
        SharedPreferences regist_prefs = getSharedPreferences("callebex_accelarater", Activity.MODE_PRIVATE);
        SharedPreferences.Editor regist_prefs_editor = regist_prefs.edit();
        regist_prefs_editor.putBoolean("autoStartApp", CallebexApplication.isAutoAccelerate);
        regist_prefs_editor.apply();
        super.onDestroy();
    }

    /**
     * Picks the confirmation text; the variant that mentions acceleration in progress is used when
     * AccelerateActivity.accelerating is set.
     */
    public void onQuiteClicked(View view) {
        String message = "确定退出吗？";
        if(AccelerateActivity.accelerating) {
            message = "您正在加速，确定退出吗？";
        }
        // AccelerateActivity is finished before the dialog appears, whether or not the user later
        // confirms.
        com.blankj.utilcode.util.ActivityUtils.finishActivity(AccelerateActivity.class);
        showQuitDialog(message);
    }

    /**
     * Opens a popup that asks for a password. Passing true as the fourth constructor argument
     * makes it focusable, so the EditText can receive keyboard input.
     */
    public void onViewLogClicked(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.log_dialog_layout, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

        TextView titleTV = contentView.findViewById(R.id.title);
        titleTV.setText("");

        final EditText passwordTV = contentView.findViewById(R.id.edit_text_pass);
        Button positiveButton = contentView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // The popup closes on any press. LogsActivity opens only when the entered text
                // matches the fixed string below, and a mismatch gives no feedback.
                popupWindow.dismiss();
                String pass = passwordTV.getText().toString();
                if(pass.equals("lonlifeok")){
                    Intent intent = new Intent(SettingActivity.this, LogsActivity.class);
                    startActivity(intent);
                }

            }
        });

        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

}
