/*
 * Both code buttons go through one request path whose callback starts a 60-second countdown driven
 * by the main-thread handler. Bind first checks that the phone and code fields are filled, then
 * calls bindPhone with the user's uid and token. On success it stores the new number in
 * CallebexApplication, and onBound moves on and closes both this page and the profile editor.
 */
package com.callebex.gameaccelerater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.callebex.gameaccelerater.databinding.ActivityUpdateNewPhoneBinding;
import com.callebex.regiterlogin.NewLoginActivity;
import com.callebex.regiterlogin.VerificationCodeRequestGate;
import com.callebex.webserver.CallebexApi;

/**
 * The new number of a phone change (after CheckPhoneCodeActivity checked the old one): the new
 * phone, its SMS or voice code, then bindPhone. BindPhoneActivity is the same screen for a first
 * binding.
 */
public class UpdateNewPhoneActivity extends Activity {
    protected ActivityUpdateNewPhoneBinding binding;
    /**
     * Passed to every code request made through NewLoginActivity.requestCode, and reset when the
     * page is destroyed.
     */
    final VerificationCodeRequestGate codeGate = new VerificationCodeRequestGate();
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before another code can be requested; 0 or less means both buttons are enabled.
     */
    int countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUpdateNewPhoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText("更换手机号");
        binding.imageButton.setOnClickListener(v -> onBackPressed());
        binding.btRequestMessageCode.setOnClickListener(v -> requestCode(false));
        binding.btRequestVoiceCode.setOnClickListener(v -> requestCode(true));
        binding.btBind.setOnClickListener(v -> onBindClicked());
    }

    @Override
    protected void onDestroy() {
        // Drops any queued tick so that it never runs against the views of a destroyed page.
        handler.removeCallbacksAndMessages(null);
        codeGate.reset();
        super.onDestroy();
    }

    void requestCode(boolean voice) {
        NewLoginActivity.requestCode(this, codeGate, binding.countryPiker.getSelectedCountryCode(),
                binding.etPhoneNumber.getText().toString().trim(), voice, () -> {
                    countdown = 60;
                    tick();
                });
    }

    /**
     * Each tick shows the current count and then lowers it: from 60 the label runs from 60s down
     * to 1s over about a minute, and the tick after 1s finds 0, re-enables both buttons, restores
     * the SMS label and stops reposting. The voice button is only enabled or disabled; its text
     * never changes.
     */
    private void tick() {
        binding.btRequestMessageCode.setEnabled(countdown <= 0);
        binding.btRequestVoiceCode.setEnabled(countdown <= 0);
        binding.btRequestMessageCode.setText(countdown <= 0 ? "短信验证码" : "重新获取(" + countdown + "s)");
        if (countdown > 0) {
            countdown--;
            handler.postDelayed(this::tick, 1000);
        }
    }

    void onBindClicked() {
        String phone = binding.etPhoneNumber.getText().toString().trim();
        String code = binding.etCheckCode.getText().toString().trim();
        String countryCode = binding.countryPiker.getSelectedCountryCode();
        // Only emptiness is checked before the request; the number's format and the code are not
        // checked here.
        if (phone.isEmpty()) {
            Toast.makeText(this, getString(R.string.input_phone_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        CallebexApi.bindPhone("uid=" + CallebexApplication.uid
                + "&token=" + CallebexApplication.token
                + "&phone=" + phone
                + "&country_code=" + countryCode
                + "&code=" + code, new CallebexApi.JsonCallback(true, true) {
            @Override
            public void onGetData(JSONObject data) {
                // CheckPhoneCodeActivity reads the bound number and its country code from these.
                CallebexApplication.phone = phone;
                CallebexApplication.phoneCountryCode = countryCode;
                onBound(phone, countryCode);
            }
        });
    }

    /** The number is bound: a change ends on the success screen, which leads to a new login. */
    protected void onBound(String phone, String countryCode) {
        Intent intent = new Intent(this, BindOrUnbindSuccessActivity.class);
        intent.putExtra("title", "更换手机号");
        intent.putExtra("text1", "更换成功");
        intent.putExtra("text2", "手机号已更换为" + phone + "，请重新登录");
        startActivity(intent);
        finish();
        // Also closes the profile editor, so that back does not return to it after the number has
        // changed.
        ActivityUtils.finishActivity(EditUserActivity.class);
    }
}
