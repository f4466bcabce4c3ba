/*
 * Handles the server's reply to a download-link request: the response is decoded with
 * StringCipher, parsed as JSON, and a non-zero code shows the server's msg. Otherwise
 * download_type chooses between downloading inside the app through the adapter and opening
 * download_url with a VIEW intent; other types are ignored. Request errors only show a toast with
 * the exception text.
 */
package com.callebex.ui.adapter;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.callebex.util.StringCipher;
import com.callebex.webserver.CallebexApi;

class DownloadLinkCallback extends CallebexApi.DefaultCallback {
    final DownloadClickListener clickListener;

    DownloadLinkCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.showLong("获取下载链接失败:" + ex.toString());
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        JSONObject json = JSON.parseObject(StringCipher.decode(response));
        // result is read before the code check but used only after it passes.
        JSONObject result = json.getJSONObject("result");
        if (json.getIntValue("code") != 0) {
            ToastUtils.showLong(json.getString("msg"));
            return;
        }
        String download_type = result.getString("download_type");
        String download_url = result.getString("download_url");
        // A direct download reuses the position and holder captured when the row was tapped.
        if ("direct".equals(download_type)) {
            DownloadClickListener downloadClickListener = clickListener;
            downloadClickListener.adapter.startDownload(downloadClickListener.position, clickListener.holder, download_url);
        }
        if ("browser".equals(download_type)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(download_url));
            ActivityUtils.startActivity(intent);
        }
    }
}
