/*
 * Collects an email address and a picture code, checks both on the device, and then opens the
 * customer service page in BrowserActivity. Nothing from this screen is submitted to the server.
 * The code shown is regenerated on start, on tapping the picture and after each wrong answer.
 */
package com.callebex.regiterlogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.callebex.gameaccelerater.BrowserActivity;
import com.callebex.gameaccelerater.R;
import com.callebex.gameaccelerater.databinding.ActivityFindEmailpassBinding;
import com.callebex.util.CaptchaUtil;
import com.callebex.util.SystemUtils;
import com.callebex.webserver.CallebexApi;

/**
 * Password help for an email account (from LoginActivity): the address and the picture code, then
 * the customer service page, where such passwords are reset (the server resets phone accounts only).
 */
public class FindEmailPassActivity extends Activity {
    ActivityFindEmailpassBinding binding;
    /**
     * Produces both the code text and the bitmap that draws it. imageCode keeps the text so the
     * typed answer can be compared without reading the picture back.
     */
    final CaptchaUtil captchaUtil = new CaptchaUtil();
    String imageCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFindEmailpassBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.imageButton.setOnClickListener(v -> finish());
        binding.ivVerificationCode.setOnClickListener(v -> refreshImageCode());
        binding.btNext.setOnClickListener(v -> onNextClicked());
        refreshImageCode();
    }

    void refreshImageCode() {
        // Text and picture are replaced together, which keeps imageCode matching what the user
        // sees.
        imageCode = captchaUtil.createCode();
        binding.ivVerificationCode.setBackground(new BitmapDrawable(getResources(), captchaUtil.createBitmap(imageCode)));
    }

    void onNextClicked() {
        String email = binding.etEmailAccount.getText().toString().trim();
        // Checks run in order (empty, malformed, wrong code), and only the first failing check
        // shows its toast.
        if (email.isEmpty()) {
            Toast.makeText(this, getString(R.string.input_email_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SystemUtils.isValidEmail(email)) {
            Toast.makeText(this, getString(R.string.email_wrong_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // The input is trimmed and case is ignored, so "ab3d " matches "AB3D". A wrong answer
        // draws a fresh code, so each retry must use the new picture.
        if (!imageCode.equalsIgnoreCase(binding.etCheckNum.getText().toString().trim())) {
            Toast.makeText(this, "图形验证码错误", Toast.LENGTH_SHORT).show();
            refreshImageCode();
            return;
        }
        Toast.makeText(this, "邮箱账号的密码请联系客服重置", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", CallebexApi.customerServiceUrl);
        startActivity(intent);
        // Finishing here means that leaving the browser returns to whatever screen opened this
        // one.
        finish();
    }
}
