/*
 * Handles a tap on a row's download area. It checks that the game at the captured position has a
 * package name, then requests a download link with the game id, user id and app version. The reply
 * goes to DownloadLinkCallback, which uses the adapter, position and holder kept here to call
 * startDownload.
 */
package com.callebex.ui.adapter;

import tracking.ClickTracker;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.util.SystemUtils;
import com.callebex.webserver.CallebexApi;

import java.util.List;

class DownloadClickListener implements View.OnClickListener {
    final AccelerateSelectAppAdapter adapter;
    final int position;
    final AccelerateSelectAppAdapter.GameViewHolder holder;

    DownloadClickListener(AccelerateSelectAppAdapter adapter, int position, AccelerateSelectAppAdapter.GameViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        adapter.mGames.get(position).getGameDownloadUrl();
        List<String> phonePackageList = adapter.mGames.get(position).getPhonePackageList();
        // A null or empty package list stops here with a toast, because startDownload keys its
        // tasks by the first package name.
        if (phonePackageList == null || phonePackageList.isEmpty() || phonePackageList.size() == 0) {
            ToastUtils.showLong("phonePackageList error");
            return;
        }
        // Sends gid, uid and version as one string of name=value pairs joined with &.
        String params = "gid=" + adapter.mGames.get(position).game_id + "&uid=" + CallebexApplication.uid + "&version=" + SystemUtils.getVersionName(CallebexApplication.appContext);
        CallebexApi.getGameDownload(params, new DownloadLinkCallback(this));
    }
}
