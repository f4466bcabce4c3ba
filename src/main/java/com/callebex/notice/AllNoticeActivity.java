/*
 * Shows a list of notice rows, and on start moves the row that matches the device manufacturer to
 * the second slot of the root layout. A tap on any row opens NoticeActivity with that row's
 * manufacturer string as the "manufacturer" extra.
 */
package com.callebex.notice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.callebex.gameaccelerater.R;

public class AllNoticeActivity extends AppCompatActivity {

    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notice);

        rootLayout = findViewById(R.id.ll_root);

        moveDeviceNoticeToTop();
    }

    // 将当前厂商对应的提示项移到列表的第二个位置
    private void moveDeviceNoticeToTop() {
        View relativeLayout;
        // Matching is exact and case-sensitive on Build.MANUFACTURER; an unlisted value, like the
        // first case, which maps to no row, leaves the laid-out order as it is.
        switch(Build.MANUFACTURER) {
            case "Xiaomi":
                relativeLayout = null;
                break;
            case "Huawei":
                relativeLayout = findViewById(R.id.rl_notice2);
                break;
            case "OPPO":
                relativeLayout = findViewById(R.id.rl_notice3);
                break;
            case "vivo":
                relativeLayout = findViewById(R.id.rl_notice4);
                break;
            case "OnePlus":
                relativeLayout = findViewById(R.id.rl_notice5);
                break;
            default:
                relativeLayout = null;
        }
        if (relativeLayout != null) {
            // A view that still has a parent cannot be added again, so it is removed first; for
            // example, a matched rl_notice3 is taken out and reinserted at index 1, right after
            // the row at index 0.
            rootLayout.removeView(relativeLayout);
            rootLayout.addView(relativeLayout, 1);
        }
        // rl_notice2 is hidden after the move on every device, including when it is the row that
        // was just moved.
        findViewById(R.id.rl_notice2).setVisibility(View.GONE);
    }

    public void onNoticeClick(View view) {
        String manufacturer= "";
        // A view id outside the five rows leaves manufacturer at its initial value, and
        // NoticeActivity is still started.
        switch (view.getId()) {
            case R.id.rl_notice1:
                manufacturer = "Xiaomi";
                break;
            case R.id.rl_notice2:
                manufacturer = "Huawei";
                break;
            case R.id.rl_notice3:
                manufacturer = "OPPO";
                break;
            case R.id.rl_notice4:
                manufacturer = "vivo";
                break;
            case R.id.rl_notice5:
                manufacturer = "OnePlus";
                break;
        }
        Intent intent = new Intent(this, NoticeActivity.class);
        intent.putExtra("manufacturer", manufacturer);
        startActivity(intent);
    }

    public void onBackClicked(View view) {
        finish();
    }

}
