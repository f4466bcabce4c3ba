/*
 * Only MSG_METRICS is handled; any other code goes to the base Handler. The reply carries two
 * optional JSON strings in its data Bundle, and each is parsed on this handler's looper before
 * anything touches the page.
 */
package com.callebex.gameaccelerater;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ll.core.rule.bean.SendReceivedByteInfoBean;
import com.ll.core.rule.bean.SpeedTestResultBean;
import com.ll.core.rule.vpn.AccelerationServiceContract;

import java.lang.ref.WeakReference;

/**
 * Takes the core service's metrics replies on the reply thread and hands the parsed traffic and
 * delay to AccelerateActivity on the main thread; the next tick shows them.
 */
class ReplyHandler extends Handler {
    /**
     * Weak because this handler lives on another thread's looper and may outlive the page; once
     * the page has been collected, replies are dropped.
     */
    private final WeakReference<AccelerateActivity> activity;

    ReplyHandler(Looper looper, AccelerateActivity activity) {
        super(looper);
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != AccelerationServiceContract.MSG_METRICS) {
            super.handleMessage(msg);
            return;
        }
        Bundle data = msg.getData();
        String bytes = data.getString(AccelerationServiceContract.KEY_SEND_RECEIVED_BYTES_INFO);
        String delay = data.getString(AccelerationServiceContract.KEY_DELAY_INFO);
        // A missing key gives null here, and null never overwrites the page's last value, so a
        // reply that carries only one of the two parts keeps the other.
        final SendReceivedByteInfoBean traffic = bytes == null ? null : JSON.parseObject(bytes, SendReceivedByteInfoBean.class);
        final SpeedTestResultBean speed = delay == null ? null : JSON.parseObject(delay, SpeedTestResultBean.class);
        final AccelerateActivity page = activity.get();
        if (page == null) {
            return;
        }
        page.runOnUiThread(() -> {
            // The task runs later on the main thread, and the page may have started finishing in
            // the meantime.
            if (page.isFinishing()) {
                return;
            }
            if (traffic != null) {
                page.sendReceivedBytes = traffic;
            }
            if (speed != null) {
                page.speedTestResult = speed;
            }
        });
    }
}
