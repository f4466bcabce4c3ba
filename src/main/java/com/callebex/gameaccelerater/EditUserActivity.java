/*
 * Shows the signed-in user's linked phone, email, QQ, WeChat and Alipay accounts, read from static
 * fields on CallebexApplication, and lets the user bind or unbind them or log out. onCreate runs
 * initView and then refreshAccountViews, and onClick dispatches each action by view id to a
 * CallebexApi request. Raw responses are passed through StringCipher.decode before JSON parsing,
 * and a "code" of 0 means success. A successful WeChat or Alipay bind or unbind closes this
 * screen. Logout runs in this order: confirm dialog, LoadingActivity, reportEnd, then a delayed
 * thread that clears the stored login, stops acceleration and opens the phone login screen.
 */
package com.callebex.gameaccelerater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.callebex.gameaccelerater.appstart.AppStartActivity;
import com.callebex.gameaccelerater.core.AccelerationCoreController;
import com.callebex.regiterlogin.BindPhoneActivity;
import com.callebex.regiterlogin.CancelAccountActivity;
import com.callebex.regiterlogin.LoadingActivity;
import com.callebex.ui.MainActivity;
import com.callebex.util.SystemUtils;
import com.callebex.util.StringCipher;
import com.callebex.util.connectLogin.AliLogin;
import com.callebex.util.huoshan.AppLogUtil;
import com.callebex.webserver.CallebexApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import tracking.ClickTracker;

/**
 * A single onClick serves every bind, unbind and rebind view that initView registers with this
 * listener.
 */
public class EditUserActivity extends AppCompatActivity implements View.OnClickListener{
    /** The request code MineFragment opens this screen with. */
    public static final int REQUEST_CODE = 1002;
    /**
     * Display views, assigned in initView and null before it runs.
     */
    TextView phoneView,emailView,qqView,wechatView,alipayView;
    /**
     * Action views whose visibility refreshAccountViews switches according to which accounts are
     * bound.
     */
    TextView phoneUnbindView, phoneRebindView, phoneBindView,wechatBindView,wechatUnbindView,alipayBindView,alipayUnbindView;
    /**
     * Set to this in onCreate, so the anonymous callbacks can show Toasts and build dialogs.
     */
    Context context;
    public static int sentinelCode = 1136;

    /**
     * Snapshot taken by refreshAccountViews; wechatId is copied from
     * CallebexApplication.cachedTag.
     */
    String phone,email,wechatId,qqId,alipayId;

    /**
     * Only onComplete acts; start, error and cancel from the WeChat authorization are ignored, so
     * a failed or cancelled login shows nothing.
     */
    UMAuthListener wechatAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }


        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The UM data map supplies the WeChat openid under "uid" and the token under
            // "access_token".
            String openid = data.get("uid");
            String token = data.get("access_token");
            // Form-style query, e.g. token T, openid O, user U gives
            // "access_token=T&identity=O&provider=wechat&uid=U".
            String param = "access_token=" + token + "&identity=" + openid + "&provider=wechat&uid=" + CallebexApplication.uid;
            CallebexApi.bindWechat(param, new CallebexApi.DefaultCallback(){
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A network failure is only logged with reason "network"; the user gets no
                    // message.
                    AppLogUtil.Companion.onEventBindWechat(true, false, "network");
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject root = JSON.parseObject(StringCipher.decode(result));
                    int code = root.getInteger("code");
                    // A non-zero code is logged as "code" plus the number and the server's msg is
                    // shown, leaving the screen open.
                    if (code != 0) {
                        AppLogUtil.Companion.onEventBindWechat(true, false, "code" + code);
                        String msg = root.getString("msg");
                        Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppLogUtil.Companion.onEventBindWechat(true, true, "");
                    ToastUtils.showLong("绑定微信成功");
                    finish();
                    // Besides finishing this instance, this closes any other instance of this
                    // screen that ActivityUtils tracks.
                    ActivityUtils.finishActivity(EditUserActivity.class);
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        context = this;

        // initView must run first because refreshAccountViews dereferences every view field.
        initView();
        refreshAccountViews();
    }



    /**
     * Reads the bindings from CallebexApplication's cached fields. It needs initView() to have run
     * first, because every view field is dereferenced here.
     */
    void refreshAccountViews(){
        phone = CallebexApplication.phone;
        email = CallebexApplication.email;
        wechatId = CallebexApplication.cachedTag;
        qqId = CallebexApplication.qqId;
        alipayId = CallebexApplication.alipayId;

        String  maskPhone = "";
        // Phones shorter than 8 characters show an empty label. For example, "13812345678" becomes
        // "138" + "****" + "5678".
        if (phone!= null && phone.length() >= 8){
            maskPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        }

        phoneView.setText(maskPhone);
        // The phone unbind action is hidden when email, WeChat and QQ are all null; the Alipay
        // binding is not taken into account.
        if (email == null && wechatId == null && qqId == null){
            phoneUnbindView.setVisibility(View.GONE);
        }
        // Each bound account shows its id and its unbind action. Each unbound one shows the
        // placeholder text and its bind action.
        if (wechatId != null) {
            wechatView.setText(wechatId);
            wechatUnbindView.setVisibility(View.VISIBLE);
            wechatBindView.setVisibility(View.GONE);
        } else {
            wechatView.setText("未绑定");
            wechatBindView.setVisibility(View.VISIBLE);
            wechatUnbindView.setVisibility(View.GONE);
        }

        if (alipayId != null) {
            alipayView.setText(alipayId);
            alipayUnbindView.setVisibility(View.VISIBLE);
            alipayBindView.setVisibility(View.GONE);
        } else {
            alipayView.setText("未绑定");
            alipayBindView.setVisibility(View.VISIBLE);
            alipayUnbindView.setVisibility(View.GONE);
        }
        if (qqId != null) {
            qqView.setText(qqId);
        } else {
            qqView.setText("未绑定");
        }
        if (email != null) {
            emailView.setText(email);
        } else {
            emailView.setText("未绑定");
        }
        // The phone bind action stays hidden unless the application's phone is null or empty; in
        // that case unbind and rebind are hidden instead.
        phoneBindView.setVisibility(View.GONE);
        if(CallebexApplication.phone == null || CallebexApplication.phone.isEmpty()){
            phoneBindView.setVisibility(View.VISIBLE);
            phoneUnbindView.setVisibility(View.GONE);
            phoneRebindView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from BindPhoneActivity is passed on to this screen's caller and the screen
        // closes; any other result keeps it open.
        if (requestCode == BindPhoneActivity.DEFAULT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            // Every other request code goes to UMShareAPI, which needs it to deliver the WeChat
            // authorization result to wechatAuthListener.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The phone, email, QQ, WeChat and Alipay labels are display-only and get no click listener.
     */
    void initView(){
        phoneView = findViewById(R.id.tv_phone);
        emailView = findViewById(R.id.tv_email);
        qqView = findViewById(R.id.tv_qq);
        wechatView = findViewById(R.id.tv_wechat);


        phoneRebindView = findViewById(R.id.tv_phone_rebind);
        phoneRebindView.setOnClickListener(this);
        phoneUnbindView = findViewById(R.id.tv_phone_unbind);
        phoneUnbindView.setOnClickListener(this);
        phoneBindView = findViewById(R.id.tv_phone_bind);
        phoneBindView.setOnClickListener(this);

        wechatBindView = findViewById(R.id.tv_wechat_bind);
        wechatBindView.setOnClickListener(this);
        wechatUnbindView = findViewById(R.id.tv_wechat_unbind);
        wechatUnbindView.setOnClickListener(this);

        alipayBindView = findViewById(R.id.tv_alipay_bind);
        alipayBindView.setOnClickListener(this);
        alipayUnbindView = findViewById(R.id.tv_alipay_unbind);
        alipayUnbindView.setOnClickListener(this);
        alipayView = findViewById(R.id.tv_alipay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs the delete_account event before opening the cancellation screen.
     */
    public void onCancelAccountClicked(View view) {
        AppLogUtil.Companion.onEventMyAccountClick("delete_account");
        startActivity(new Intent(this, CancelAccountActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the tracker before the id switch runs.
        ClickTracker.trackViewClick(v);

        switch (v.getId()) {

            case R.id.tv_wechat_unbind:
                AppLogUtil.Companion.onEventMyAccountClick("unbind_wechat");
                // Unbinding needs only the user id, e.g. "uid=U".
                String paramWechatUnbind = "uid=" + CallebexApplication.uid;
                CallebexApi.unbindWechat(paramWechatUnbind, new CallebexApi.DefaultCallback(){
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        AppLogUtil.Companion.onEventUnbindWechat(false, "network");
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        JSONObject root = JSON.parseObject(StringCipher.decode(result));
                        int code = root.getInteger("code");
                        if (code != 0) {
                            String msg = root.getString("msg");
                            Toast.makeText(context, msg,Toast.LENGTH_LONG).show();
                            AppLogUtil.Companion.onEventUnbindWechat(false, "code" + code);
                            return;
                        }

                        Toast.makeText(context, "解绑微信成功",Toast.LENGTH_LONG).show();
                        finish();
                        ActivityUtils.finishActivity(EditUserActivity.class);
                        // The success event is logged after finish(), so it still runs even though
                        // the screen is closing.
                        AppLogUtil.Companion.onEventUnbindWechat(true, "");
                    }
                });

                break;
            case R.id.tv_wechat_bind:
                AppLogUtil.Companion.onEventMyAccountClick("bind_wechat");
                requestWechat();
                break;

            // Alipay binding takes three steps: fetch auth_info from the server, pass it to
            // AliLogin.auth, then send the returned authCode to bindAlipay.
            case R.id.tv_alipay_bind:
                CallebexApi.getAlipayAuthInfo(new CallebexApi.JsonCallback(true, true) {
                    @Override
                    public void onGetData(JSONObject root) {
                        super.onGetData(root);

                        String authInfo = root.getString("auth_info");
                        AliLogin.INSTANCE.auth(authInfo, EditUserActivity.this, new AliLogin.Callback() {
                            @Override
                            public void onSuccess(@Nullable String authCode) {
                                String param = "auth_code=" + authCode + "&provider=alipay&uid=" + CallebexApplication.uid;
                                CallebexApi.bindAlipay(param, new CallebexApi.JsonCallback(true, true){
                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        super.onError(ex, isOnCallback);
                                        ToastUtils.showLong("绑定支付宝失败");
                                    }

                                    @Override
                                    public void onGetData(JSONObject root) {
                                        super.onGetData(root);
                                        ToastUtils.showLong("绑定支付宝成功");
                                        finish();
                                        ActivityUtils.finishActivity(EditUserActivity.class);
                                    }
                                });
                            }

                            @Override
                            public void onFail(@Nullable String message) {
                                // AliLogin's failure message is shown as given, and nothing is
                                // sent to the server.
                                ToastUtils.showShort(message);

                            }
                        });
                    }
                });
                break;
            case R.id.tv_alipay_unbind:
                String paramAlipayUnbind = "uid=" + CallebexApplication.uid;
                CallebexApi.unbindAlipay(paramAlipayUnbind, new CallebexApi.JsonCallback(true, true){

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // This override does not call super, so only this Toast runs on failure.
                        ToastUtils.showLong("解绑支付宝失败");
                    }

                    @Override
                    public void onGetData(JSONObject root) {
                        super.onGetData(root);
                        ToastUtils.showLong("解绑支付宝成功");
                        finish();
                        ActivityUtils.finishActivity(EditUserActivity.class);
                    }
                });
                break;
            case R.id.tv_phone_bind:
                // isBuy() must equal 1 for any phone bind, unbind or rebind; otherwise a Toast
                // explains the refusal.
                if (MainActivity.Companion.isBuy() == 1) {
                    AppLogUtil.Companion.onEventMyAccountClick("edit_phone");
                    AppLogUtil.Companion.onEventMyAccountClick("bind_phone");
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("isUserInfoCome", true);
                    intent.putExtra("isSkip", 0);
                    intent.putExtra("provider", "");
                    // The result returns through onActivityResult under
                    // BindPhoneActivity.DEFAULT_REQUEST_CODE.
                    startActivityForResult(intent, BindPhoneActivity.DEFAULT_REQUEST_CODE);
                } else {
                    ToastUtils.showLong("当前账号暂不支持绑定，请绑定其他账号");
                }
                break;
            case R.id.tv_phone_unbind:
                if (MainActivity.Companion.isBuy() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.popupDialog);
                    View layout = View.inflate(context, R.layout.alertdialog_unbind_phone, null);
                    builder.setView(layout);
                    // Cancelable, so back or an outside tap closes it; only the confirm button
                    // goes on.
                    builder.setCancelable(true);
                    AppLogUtil.Companion.onEventMyAccountClick("unbind_phone");

                    final AlertDialog alertDialog1 = builder.create();

                    layout.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.trackViewClick(v);
                            Intent intent = new Intent(EditUserActivity.this, CheckPhoneCodeActivity.class);
                            // Type 2 opens the code-check screen in unbind mode; the rebind path
                            // uses type 1.
                            intent.putExtra("type", 2);
                            intent.putExtra("title", "解除绑定");
                            startActivity(intent);
                            // The dialog is dismissed after startActivity, so it is still on
                            // screen while the code-check screen launches.
                            alertDialog1.dismiss();
                        }
                    });

                    alertDialog1.show();
                } else {
                    ToastUtils.showLong("当前账号暂不支持解绑，请绑定其他账号");
                }
                break;
            case R.id.tv_phone_rebind:
                if (MainActivity.Companion.isBuy() == 1) {
                    Intent intent = new Intent(this, CheckPhoneCodeActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "修改手机号");
                    startActivity(intent);
                } else {
                    ToastUtils.showLong("当前账号暂不支持修改手机号");
                }
                // The edit_phone event is logged whether or not the isBuy() gate allowed the
                // rebind.
                AppLogUtil.Companion.onEventMyAccountClick("edit_phone");
                break;
        }
    }

    public void onQuiteClicked(View view) {
        AppLogUtil.Companion.onEventMyAccountClick("logout");
        String msg = "确定退出吗？";
        // The warning changes only when an AccelerateActivity instance exists and its static
        // accelerating flag is set.
        if (CallebexApplication.accelerateActivity != null && AccelerateActivity.accelerating) {
            msg = "您正在加速，确定退出吗？";
        }
        showConfirmDialog(msg);
    }

    /**
     * Not cancelable, so only the positive or negative button can close the dialog.
     */
    private void showConfirmDialog(String msgStr) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.callebex_dialog_layout, null,
                false);
        final Dialog dialog = new Dialog(this, R.style.popupDialog);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        TextView title = (TextView)layout.findViewById(R.id.title);
        title.setText("提示");
        TextView msg = (TextView)layout.findViewById(R.id.message);
        msg.setText(msgStr);
        TextView positiveButton = (TextView)layout.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackViewClick(v);
                dialog.dismiss();
                // LoadingActivity is shown first; QuitThread later closes it through
                // CallebexApplication.loadingActivity.
                Intent loadingActivityIntent = new Intent(getApplicationContext(), LoadingActivity.class);
                startActivity(loadingActivityIntent);
                requestLogout();
            }
        });
        TextView negtiveButton = (TextView)layout.findViewById(R.id.negativeButton);
        negtiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackViewClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Marks the analytics profile as logged out, then defers the real cleanup by 5000 ms on a
     * QuitThread.
     */
    public void quite() {
        AppLogUtil.Companion.setProfileLogout();
        Thread thread = new QuitThread(5000);
        thread.start();
    }
    /**
     * Sleeps delayMillis and then runs the cleanup on this background thread. An interrupt only
     * prints the stack trace, and the cleanup still runs early.
     */
    public class QuitThread extends Thread {
        public QuitThread(int delay) {
            this.delayMillis = delay;
        }

        int delayMillis;

        @Override
        public synchronized void run() {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (CallebexApplication.loadingActivity != null) {
                CallebexApplication.loadingActivity.finish();
            }
            finalQuite();
        }

    }
    public void finalQuite() {
        // Writing null with putString removes each stored credential key, and commit() writes to
        // disk before returning.
        SharedPreferences prefs = EditUserActivity.this.getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uid", null);
        editor.putString("user_name", null);
        editor.putString("login_type", null);
        editor.putString("password", null);
        editor.putString("countryCode", null);
        editor.putString("access_token", null);
        editor.putString("identity", null);
        editor.putString("provider", null);
        editor.putString("token", null);

        editor.commit();

        CallebexApplication.isLogined = false;
        // The login flag is stored separately in the application's shared editor and written
        // asynchronously with apply().
        CallebexApplication.prefsEditor.putBoolean("is_logined", false);
        CallebexApplication.prefsEditor.apply();

        // "account_logout" is the reason string passed to the acceleration controller.
        AccelerationCoreController.stop(this, "account_logout");

        CallebexApplication.exitRules.clear();

        // The phone login screen is started before this screen, MainActivity and
        // AccelerateActivity are finished, so the task is never left empty.
        AppStartActivity.launchPhoneLogin(this);
        finish();

        ActivityUtils.finishActivity(MainActivity.class);
        ActivityUtils.finishActivity(AccelerateActivity.class);
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * If WeChat is not installed, a Toast is shown and no authorization starts; otherwise the
     * result arrives through onActivityResult and then wechatAuthListener.
     */
    void requestWechat(){
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信应用",Toast.LENGTH_SHORT).show();
            return;
        }
        UMShareAPI.get(context).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, wechatAuthListener);


    }

    public void requestLogout() {
        // For example, "uid=U&flowId=S&mac=A&type=2", where flowId is the application's start time
        // and mac is the Android id.
        String param = "uid=" + CallebexApplication.uid + "&flowId=" + CallebexApplication.appStartTime + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&type=2";
        CallebexApi.reportEnd(param,  new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error still logs out locally before the end report is retried.
                quite();
                // Report the end once more; the outcome is ignored.
                CallebexApi.reportEnd(param,  new CallebexApi.DefaultCallback() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject root = JSON.parseObject(StringCipher.decode(result));
                        int code = root.getInteger("code");
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                JSONObject root = JSON.parseObject(StringCipher.decode(result));
                int code = root.getInteger("code");
                // Both branches call quite(), so the server code never blocks logout.
                if (code == 0) {
                    quite();
                } else {
                    quite();
                }
            }
        });
    }
}
