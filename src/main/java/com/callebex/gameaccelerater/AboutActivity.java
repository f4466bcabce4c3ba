/*
 * About screen that shows the version and links and runs the update flow. checkVersion asks the
 * server for update config, decodes the reply, and opens a popup when isUpdate is 1. Confirming
 * goes to the Play Store on Google Play builds; other builds go to installOrDownload, which
 * installs a cached package at apkPath or downloads it with progress. Any package is checked with
 * ApkVerifier before it is installed. downloadDir and apkPath are set only in checkVersion, so the
 * install and download methods rely on it having run first.
 */
package com.callebex.gameaccelerater;

import tracking.ClickTracker;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.callebex.gameaccelerater.view.RevokePrivacyDialog;
import com.callebex.util.BuildFlags;
import com.callebex.util.MySpUtils;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.util.webview.MyWebViewUtils;
import com.callebex.webserver.CallebexApi;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    TextView versionNameText;
    String downloadDir;
    TextView versionText;
    LinearLayout mainLayout;
    String apkPath;

    public void checkVersion() {
        // apkPath is a fixed file name inside the update directory, so every download overwrites
        // or resumes the same file.
        this.downloadDir = CallebexApplication.updateDir;
        this.apkPath = this.downloadDir + "gameacc.apk";
        CallebexApi.getPhoneUpdateConfig("version=" + SystemUtils.getVersionName(this), new CallebexApi.DefaultCallback() {
            public void onError(Throwable throwable, boolean isOnCallback) {
            }

            public void onSuccess(String response) {
                // The response body must pass through StringCipher.decode before it parses as
                // JSON.
                JSONObject responseJson = JSON.parseObject(StringCipher.decode(response));
                // A nonzero code ends the callback with no message to the user; network errors are
                // also ignored.
                if (responseJson.getInteger("code").intValue() == 0) {
                    JSONObject result = responseJson.getJSONObject("result");
                    int isUpdate = result.getIntValue("isUpdate");
                    String updateUrl = result.getString("update_url");
                    // A useable value of 0 marks the app ready and stores update_url in
                    // cachedRegionCode; any other value clears isReady.
                    if (result.getIntValue("useable") == 0) {
                        CallebexApplication.isReady = true;
                        CallebexApplication.cachedRegionCode = updateUrl;
                    } else {
                        CallebexApplication.isReady = false;
                    }
                    // Only isUpdate 1 offers an update; 0 or any other value shows the up-to-date
                    // toast.
                    if (isUpdate == 1) {
                        AboutActivity.this.showUpdateDialog(updateUrl);
                    } else {
                        Toast.makeText(AboutActivity.this, "您的版本已是最新版本", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    public void installApk(File file) {
        // A package that fails ApkVerifier.verify never reaches the installer; a short toast is
        // shown instead.
        if (!ApkVerifier.verify(this, file)) {
            ToastUtils.showShort("安装包校验失败，请到应用商店更新");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.callebex.gameaccelerater.fileProvider", file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Uri fromFile = Uri.fromFile(file);
            String mimeType = "application/vnd.android.package-archive";
            intent.setDataAndType(fromFile, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Opens this app's store page. setPackage limits the intent to the Play Store app; if that app
     * is missing, the ActivityNotFoundException is caught and only logged.
     */
    public void openMarket() {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + "com.callebex.gameaccelerater");
            Intent intent = new Intent("android.intent.action.VIEW", marketUri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void installOrDownload(String url) {
        // Example: a cached archive with version code 12 against an installed 10 gives 2 and is
        // installed. An equal or older code, or a missing file, starts a fresh download to the
        // same path.
        File file = new File(this.apkPath);
        // Install the cached package only if it is newer than the installed version
        if (file.exists() && SystemUtils.getArchiveVersionCode(this, this.apkPath) - SystemUtils.getVersionCode(this) > 0) {
            installApk(file);
        } else {
            downloadApk(url);
        }
    }

    public void showUpdateDialog(String updateUrl) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callebex_dialog_layout, null, false);
        // -2 is WRAP_CONTENT for both sizes; the focusable true here is replaced by
        // setFocusable(false) on the next line.
        PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);
        popupWindow.setFocusable(false);
        // Touches outside do not dismiss the popup, so only the two buttons close it.
        popupWindow.setOutsideTouchable(false);
        ((TextView) view.findViewById(R.id.title)).setText("发现新版本");
        ((TextView) view.findViewById(R.id.message)).setText("确认更新到新版本吗？");
        ((TextView) view.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                ClickTracker.trackClick(clickedView);
                popupWindow.dismiss();
                // Google Play builds never download the package themselves; they hand off to the
                // store.
                if (BuildFlags.isGooglePlay) {
                    AboutActivity.this.openMarket();
                } else {
                    AboutActivity.this.installOrDownload(updateUrl);
                }
            }
        });
        ((TextView) view.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                ClickTracker.trackClick(clickedView);
                popupWindow.dismiss();
            }
        });
        // Gravity 17 is Gravity.CENTER, so the popup is centred over mainLayout.
        popupWindow.showAtLocation(this.mainLayout, 17, 0, 0);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        switch (view.getId()) {
            case R.id.check_version:
                checkVersion();
                return;
            case R.id.disAgree:
                // The callback runs only when the dialog confirms. It clears the stored agreement
                // and then calls ActivityUtils.finishAllActivities().
                new RevokePrivacyDialog(this, new Function0<Unit>() {
                    public Unit invoke() {
                        MySpUtils.Privacy.INSTANCE.setAgreeFalse();
                        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                        return null;
                    }
                }).showPopupWindow();
                return;
            case R.id.gw:
                // The website link does nothing on Google Play builds.
                if (BuildFlags.isGooglePlay) return;
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(CallebexApi.mapiBaseUrl)));
                return;
            case R.id.tvChildrenPolicy:
                MyWebViewUtils.INSTANCE.openUrlInApp(this, CallebexApi.agreementUrl);
                return;
            case R.id.tvQueryApp:
                MyWebViewUtils.INSTANCE.startDefaultBrowser(this, "https://beian.miit.gov.cn/");
                return;
            case R.id.wb:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://weibo.com/u/0000000000")));
                return;
            case R.id.wx:
                // Copies a fixed ID to the clipboard; any exception is swallowed, and the user
                // then sees no toast.
                try {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", "exampleofficial"));
                    Toast.makeText(this, "已复制公众号ID，快去微信粘贴呗", Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        this.versionNameText = (TextView) findViewById(R.id.tv_version_name);
        this.versionNameText.setText(" " + SystemUtils.getVersionName(this));
        this.versionText = (TextView) findViewById(R.id.tv_version);
        this.versionText.setText(" " + SystemUtils.getVersionName(this));
        this.mainLayout = (LinearLayout) findViewById(R.id.main_about);
        ((TextView) findViewById(R.id.gwuri)).setText(CallebexApi.mapiBaseUrl.substring(7));
        // All these targets route to onClick. The agreement and back handlers below take a View,
        // the signature an android:onClick layout attribute needs.
        findViewById(R.id.check_version).setOnClickListener(this);
        findViewById(R.id.wx).setOnClickListener(this);
        findViewById(R.id.wb).setOnClickListener(this);
        findViewById(R.id.gw).setOnClickListener(this);
        findViewById(R.id.tvQueryApp).setOnClickListener(this);
        findViewById(R.id.disAgree).setOnClickListener(this);
        findViewById(R.id.tvChildrenPolicy).setOnClickListener(this);
    }

    public void onPrivacyAgreementClick(View view) {
        // The address travels in the url extra, so the receiving activity must read that same key.
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", CallebexApi.privacyPolicyUrl);
        startActivity(intent);
    }

    public void onServiceAgreementClick(View view) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", CallebexApi.policiesUrl);
        startActivity(intent);
    }

    /**
     * Downloads the package from url to apkPath with xUtils and installs it on success. The
     * progress dialog is created here but first shown by onLoading, so a download that fails
     * before any progress shows only the failure toast.
     */
    public void downloadApk(String url) {
        final ProgressDialog progressDialog = new ProgressDialog(this, 3);
        File file = new File(this.downloadDir);
        // Creates the update directory when it is missing so the save path can be written.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
        RequestParams requestParams = new RequestParams(url);
        // Auto-resume continues a partial file at apkPath. Disabling auto-rename keeps the exact
        // name that installOrDownload and onSuccess look for.
        requestParams.setAutoResume(true);
        requestParams.setAutoRename(false);
        requestParams.setSaveFilePath(this.apkPath);
        // Redirects reuse these same params with the new Location, so the save path and resume
        // settings carry over to the redirected request.
        requestParams.setRedirectHandler(new RedirectHandler() {
            @Override
            public RequestParams getRedirectParams(UriRequest uriRequest) throws Throwable {
                requestParams.setUri(uriRequest.getResponseHeader("Location"));
                return requestParams;
            }
        });
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                Toast.makeText(AboutActivity.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            public void onFinished() {
            }

            // Called repeatedly during the download. Each call reapplies the horizontal style (1)
            // and the message, shows the dialog, and sets max and progress from the byte counts
            // cast to int.
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(1);
                progressDialog.setMessage("亲，努力下载中。。。");
                progressDialog.show();
                progressDialog.setMax((int) total);
                progressDialog.setProgress((int) current);
            }

            public void onStarted() {
            }

            public void onWaiting() {
            }

            // The file is installed from apkPath, the same path set as the save path above.
            public void onSuccess(File downloadedFile) {
                downloadedFile.getAbsolutePath();
                Toast.makeText(AboutActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // If the file is missing here, nothing is installed and only the success toast has
                // been shown.
                File apkFile = new File(AboutActivity.this.apkPath);
                if (apkFile.exists()) {
                    AboutActivity.this.installApk(apkFile);
                }
            }
        });
    }
}
