package com.callebex.util;

import com.blankj.utilcode.util.Utils;
import com.callebex.webserver.SslConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One file download through xUtils (resumable: the partial file is the target path + ".tmp").
 * state: -1 not started, -2 downloading (progress in percent), -3 done (downloadedFile set),
 * -4 paused by cancel(), -5 failed (errorMessage set). callback gets the task on the main thread
 * after every change.
 */
public class DownloadTask {
    public int state = -1;
    public int progress;
    public String errorMessage = "";
    public File downloadedFile;
    /** The package name (game packages) or file name (the ad video) this task is kept under. */
    public String label;
    public Function1<DownloadTask, Unit> callback;
    private String url;
    private final String savePath;
    private Callback.Cancelable cancelable;

    /** isVideo: save as videos/name in the app's external files (the ad video), else as a game package. */
    public DownloadTask(String url, boolean isVideo, String name, Function1<DownloadTask, Unit> callback) {
        this.url = url;
        this.label = name;
        this.callback = callback;
        this.savePath = isVideo
                ? Utils.getApp().getExternalFilesDir("").getAbsolutePath() + "/videos/" + name
                : getGameApkPath(name);
    }

    /** A game package download, saved at getGameApkPath(packageName). */
    public DownloadTask(String url, String packageName, Function1<DownloadTask, Unit> callback) {
        this(url, false, packageName, callback);
    }

    public static String getGameApkPath(String packageName) {
        return DownloadPathUtils.getApkPath(packageName);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setState(int state) {
        this.state = state;
        if (callback != null) callback.invoke(this);
    }

    public void start() {
        downloadApk();
    }

    /** Starts or resumes the download; a task already downloading is left alone. */
    public void downloadApk() {
        if (state == -2) return;
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSslSocketFactory(SslConfig.getSslSocketFactory());
        progress = 0;
        setState(-2);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    progress = (int) (current * 100 / total);
                    setState(-2);
                }
            }

            @Override
            public void onSuccess(File result) {
                downloadedFile = result;
                progress = 100;
                setState(-3);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                errorMessage = "下载失败：" + ex.getMessage();
                setState(-5);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                setState(-4);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Pauses: the partial file stays, and downloadApk() resumes from it. */
    public void cancel() {
        if (cancelable != null) cancelable.cancel();
    }
}
