package com.callebex.regiterlogin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.callebex.gameaccelerater.UpdateNewPhoneActivity;
import com.callebex.gameaccelerater.appstart.AppStartActivity;
import com.callebex.ui.MainActivity;

/**
 * Binds a phone to the account: after a third-party login that asks for it ("isSkip" 1 lets the
 * user go on without), or from EditUserActivity ("isUserInfoCome", answered with RESULT_OK).
 * "provider" is the login's provider; a login not made with WeChat is offered WeChat binding next.
 */
public class BindPhoneActivity extends UpdateNewPhoneActivity {
    public static final int DEFAULT_REQUEST_CODE = 1001;

    boolean isUserInfoCome;
    int isSkip;
    String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUserInfoCome = getIntent().getBooleanExtra("isUserInfoCome", false);
        isSkip = getIntent().getIntExtra("isSkip", 0);
        provider = getIntent().getStringExtra("provider");
        binding.tvTitle.setText("绑定手机号");
    }

    @Override
    protected void onBound(String phone, String countryCode) {
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
        if (isUserInfoCome) {
            setResult(RESULT_OK);
        } else if (!"wechat".equals(provider)) {
            BindWechatTipsActivity.Companion.start(phone, countryCode);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!isUserInfoCome) {
            if (isSkip == 1) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                // The account may not be used without a phone: back to the login choices.
                AppStartActivity.launchPhoneLogin(this);
            }
        }
        finish();
    }
}
