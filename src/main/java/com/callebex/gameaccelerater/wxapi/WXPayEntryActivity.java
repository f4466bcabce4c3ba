/*
 * Receives WeChat payment results. On create and on each new intent, it hands the intent to the
 * WeChat API, which calls onResp. A successful response swaps a pending-payment preference flag
 * for a success flag and shows a toast. Every response, whatever its code, finishes the activity.
 */
package com.callebex.gameaccelerater.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import tracking.ClickTracker;

import com.blankj.utilcode.util.SPUtils;
import com.callebex.gameaccelerater.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Both keys live in SPUtils' default preferences. KEY_HAS_WX_PAY must already be true for a
     * success to be recorded.
     */
    public static String KEY_HAS_WX_PAY = "key_has_wx_pay";
    public static String KEY_WX_PAY_SUCCESS = "key_wx_pay_success";
    /**
     * Created again on each onCreate and reused by onNewIntent.
     */
    public static IWXAPI wxApi;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to ClickTracker before normal dispatch.
        ClickTracker.trackTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.APP_ID, true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq resp) {

    }

    @Override
    public void onResp(BaseResp resp) {

        int errCode = resp.errCode;
        resp.getType();

        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK://支付成功
                // The pending flag is cleared in the same step that sets success, so a repeated
                // ERR_OK changes nothing further.
                if (SPUtils.getInstance().getBoolean(KEY_HAS_WX_PAY, false)) {
                    SPUtils.getInstance().put(KEY_HAS_WX_PAY, false);
                    SPUtils.getInstance().put(KEY_WX_PAY_SUCCESS, true);
                }
                Toast.makeText(WXPayEntryActivity.this, "成功", Toast.LENGTH_SHORT).show();
                break;

            // Codes other than ERR_OK and ERR_COMM show no toast.
            case BaseResp.ErrCode.ERR_COMM://支付失败
                Toast.makeText(WXPayEntryActivity.this, "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常等。", Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
    }
}
