/*
 * Drives the app's launch sequence: the storage permission, an optional self-update, then a chain
 * of network calls that refreshes cached data and finally sends the user to the guide, login or
 * main screen. Once permission is granted, the version check runs. Most paths that do not install
 * an update start a RetryThread, which calls fetchRegionInfo, then fetchServerUris, then
 * syncIpLibrary. syncIpLibrary reads one listing that holds digests for the game list and the IP
 * library, and compares each with the database row stored under id 1. It then reuses the stored
 * copy or downloads a new one. The game list path ends in restoreSession, which reloads saved
 * credentials and either logs in with a saved token or opens an entry screen, sharing results
 * through static fields on CallebexApplication, ApiClient and AttributionInfo.
 */
package com.callebex.gameaccelerater;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.callebex.api.ApiClient;
import com.callebex.base.AttributionInfo;
import com.callebex.bean.AreaIsp;
import com.callebex.bean.GameInfo;
import com.callebex.bean.GameJson;
import com.callebex.regiterlogin.NewLoginActivity;
import com.callebex.util.CrashHandler;
import com.callebex.util.DeviceUtil;
import com.callebex.util.Analytics;
import com.callebex.util.GameIdSearch;
import com.callebex.util.PrefsUtil;
import com.callebex.util.StringCipher;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

/**
 * Branches that leave this screen start the next activity and then call finish().
 */
public class AppStartActivity extends Activity {

    /**
     * Anchor for the update popup. It is assigned in onCreate after setContentView, so
     * showUpdateDialog depends on onCreate having run.
     */
    ConstraintLayout mainLayout;

    /**
     * Links the storage request made in requestStoragePermission to its handling in
     * onRequestPermissionsResult. Results carrying any other request code are only passed to
     * super.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Assigned in checkForUpdate. installOrDownload, downloadApk and the download callback all
     * read it, so it stays null until the version check has started.
     */
    public String apkPath;
    /**
     * Directory holding the downloaded package. downloadApk creates it when it is missing.
     */
    public String apkDir;
    /**
     * Holds the stored game list text when its digest no longer matches the server.
     * fetchGameListAlt falls back to it if both list requests fail. onCreate resets it to empty.
     */
    public String cachedGameJson = "";

    /**
     * The two permissions are requested together. Only WRITE_EXTERNAL_STORAGE is checked before
     * asking, and only the first result (READ_EXTERNAL_STORAGE) is checked afterwards.
     */
    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Hosts tried in array order when the IP library listing request fails. Each failure points
     * ApiClient's base URIs at the next entry and restarts the chain from fetchRegionInfo.
     */
    private final String[] fallbackHosts = {"primary.example", "backup.example", "203.0.113.101"};
    /**
     * Index of the next fallback host. It is never reset, so once it reaches the array length of
     * 3, later listing failures only show a toast.
     */
    private int hostIndex = 0;
    /**
     * Local path of the IP range file. syncIpLibrary assigns it before downloadIpLib or
     * IpLibLoader read it.
     */
    String ipLibPath = "";


    /**
     * Opens this package's store listing through a market URI restricted by setPackage to one
     * store app. Any failure, such as that app not being installed, is only printed.
     */
    public void openMarketPage() {
        try {
            Uri uri = Uri.parse("market://details?id=" + "com.callebex.gameaccelerater");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends version=<versionName> to the server to ask whether this build is current. The download
     * directory and target path are fixed first, because every update branch below relies on them.
     */
    public void checkForUpdate() {
        apkDir = CallebexApplication.downloadDir;
        apkPath = apkDir + "gameacc.apk";
        String versionName = DeviceUtil.getVersionName(this);
        String bodyString = "version=" + versionName;
        ApiClient.checkVersion(bodyString, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                // The body is decoded by StringCipher before it is parsed as JSON. Code 0 means
                // the result object is present.
                String resp = StringCipher.decode(responseBody);
                JSONObject jsonObject = JSONObject.parseObject(resp);
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    int isUpdate = result.getIntValue("isUpdate");
                    String updateUrl = result.getString("update_url");
                    int useable = result.getIntValue("useable");
                    // A useable value of 0 marks the running version as unusable: mustUpdate is
                    // raised and the update URL is kept in CallebexApplication. Any other value
                    // clears the flag.
                    if (useable == 0) {
                        CallebexApplication.mustUpdate = true;
                        CallebexApplication.updateUrl = updateUrl;
                    } else {
                        CallebexApplication.mustUpdate = false;
                    }
                    // isUpdate equal to 1 shows the dialog. Any other value, a non-zero code or a
                    // request error all continue startup through a RetryThread with count 1.
                    if (isUpdate == 1) {
                        // 需要更新
                        showUpdateDialog(updateUrl);
                    } else {
                        // 无需更新
                        RetryThread retryThread = new RetryThread(1);
                        retryThread.start();
                    }
                } else {
                    // 获取数据失败
                    RetryThread retryThread = new RetryThread(1);
                    retryThread.start();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 版本更新失败
                RetryThread retryThread = new RetryThread(1);
                retryThread.start();
            }
        });
    }

    /**
     * Shows a two-button popup centred over mainLayout. It is sized to wrap its content (-2 is
     * WRAP_CONTENT) and ignores outside touches, so the user leaves it through a button: confirm
     * goes to installOrDownload, cancel resumes startup with a RetryThread.
     */
    public void showUpdateDialog(String updateUrl) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.callebex_dialog_layout, null, false);
        final PopupWindow dialog_tip = new PopupWindow(layout, -2, -2, true);
        dialog_tip.setFocusable(false);
        dialog_tip.setOutsideTouchable(false);
        final TextView title = (TextView) layout.findViewById(R.id.title);
        TextView message = (TextView) layout.findViewById(R.id.message);
        TextView positiveButton = (TextView) layout.findViewById(R.id.positiveButton);
        TextView negativeButton = (TextView) layout.findViewById(R.id.negativeButton);

        title.setText("发现新版本");
        message.setText("确认更新到新版本吗？");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_tip.dismiss();
                installOrDownload(updateUrl);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_tip.dismiss();
                RetryThread retryThread = new RetryThread(1);
                retryThread.start();
            }
        });
        dialog_tip.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Accepts a package file only when it declares this app's package name and its signature array
     * equals the installed app's, element by element and in order. An unreadable archive, a null
     * or empty signature array, or a failed lookup of the installed package all return false.
     */
    private boolean hasOwnSignature(File file) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || own == null || archive.signatures == null || own.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A package that fails the signature check is deleted, and startup continues as though no
     * update existed. Otherwise the system installer is opened on the file.
     */
    public void installApk(File file) {
        if (!hasOwnSignature(file)) {
            file.delete();
            RetryThread retryThread = new RetryThread(1);
            retryThread.start();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7.0 (N), file URIs cannot be handed to another app, so the file is exposed
        // through the FileProvider authority with a read grant. Older versions use a plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "com.callebex.gameaccelerater.fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Reuses a package already at apkPath when its version code is above the running one. Example:
     * running code 60 and cached file code 62 give an offset of 2, so the file is installed
     * without downloading. An equal or older file leads to a download to the same path.
     */
    public void installOrDownload(String apkUrl) {
        File file = new File(apkPath);
        if (file.exists()) {
            int verCode = DeviceUtil.getApkVersionCode(this, apkPath);
            int offset = verCode - DeviceUtil.getVersionCode(this);
            if (offset > 0)    //比当前版本高时直接安装
            {
                installApk(file);
                return;
            }
        }
        downloadApk(apkUrl);
    }

    /**
     * Downloads the package to apkPath through xUtils and installs it when the download finishes.
     */
    public void downloadApk(String apkUrl) {
        final ProgressDialog pd; //进度条对话框
        pd = new ProgressDialog(this, 3);


        File file = new File(apkDir);
        // The directory is created first because the request writes straight into apkPath.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }

        RequestParams params = new RequestParams(apkUrl);
        // Auto-resume lets a partial file at apkPath continue downloading. Disabling auto-rename
        // keeps the exact path that installOrDownload and onSuccess look for.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(apkPath);
        // Redirects are followed by pointing the same params at the Location header, so the save
        // path and resume settings carry over to the new address.
        params.setRedirectHandler(new RedirectHandler() {
            @Override
            public RequestParams getRedirectParams(UriRequest request) throws Throwable {
                params.setUri(request.getResponseHeader("Location"));
                return params;
            }
        });
        Callback.ProgressCallback progressCallback = new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            // The dialog is configured and shown on each progress callback. Its maximum and
            // position then take the byte counts, cast to int.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                pd.setCanceledOnTouchOutside(false);
                pd.setProgressStyle(1);
                pd.setMessage("亲，努力下载中。。。");
                pd.show();
                pd.setMax((int) total);
                pd.setProgress((int) current);
            }

            // Checks the file at apkPath rather than the callback's result. If that file is
            // absent, the method returns without installing and without resuming startup.
            @Override
            public void onSuccess(File result) {
                String aaa = result.getAbsolutePath();
                Toast.makeText(AppStartActivity.this, "下载成功", Toast.LENGTH_SHORT).show();

                pd.dismiss();  //结束掉进度条对话框

                File file = new File(apkPath);
                if (!file.exists()) {
                    return;
                }
                installApk(file);
            }

            // A failed download is reported with a toast, the dialog is closed, and startup
            // resumes through RetryThread.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(AppStartActivity.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                pd.dismiss();
                // 下载失败
                RetryThread retryThread = new RetryThread(1);
                retryThread.start();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
        x.http().get(params, progressCallback);
    }

    /**
     * Reports the page to Umeng and to Analytics. The is_first_install flag is cleared on the
     * first resume, so only that resume reports the installation page and every later one reports
     * the launch page.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("page_welcome");

        boolean isFirstInstall = (boolean) PrefsUtil.getValue(this, "is_first_install", true);
        if (isFirstInstall) {
            PrefsUtil.putValue(this, "is_first_install", false);
            Analytics.trackPageView(this, "Client Android Successful Installation Page");
        } else {
            Analytics.trackPageView(this, "Client Android Launch Page");
        }
    }

    /**
     * Closes the Umeng page session that onResume opened.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("page_welcome");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this launch only brought an existing task to the front, the new instance finishes
        // at once, so the startup chain does not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        cachedGameJson = "";

        // 渠道数据统计
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Logs every conversion attribute. campaign and media_source are copied into
                // AttributionInfo when present; keys absent from the map leave the earlier values
                // untouched.
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppsFlyerTest", "attribute: " + attrName + " = " + conversionData
                            .get(attrName));
                    Set<String> keyset = conversionData.keySet();

                    if (keyset.contains("campaign")) {
                        AttributionInfo.campaign = conversionData.get("campaign");
                    }

                    if (keyset.contains("media_source")) {
                        AttributionInfo.mediaSource = conversionData.get("media_source");
                    }
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                }
            }

            @Override
            public void onAttributionFailure(String s) {

            }
        });

        // is_firstOpen is not written here, so the install event is logged on every start while
        // the stored flag is true or missing.
        boolean first = CallebexApplication.prefs.getBoolean("is_firstOpen", true);
        if (first) {
            Analytics.logEvent("install");
        } else {
            Analytics.logEvent("launch");
        }

        setContentView(R.layout.activity_app_start);
        mainLayout = (ConstraintLayout) findViewById(R.id.main_lay);
        // The crash handler is initialised before the permission request that starts the network
        // chain.
        CrashHandler.getInstance().init(getApplicationContext());
        // Starts the chain: either the permission dialog appears or, if permission is already
        // granted, checkForUpdate runs directly.
        requestStoragePermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only grantResults[0], the READ_EXTERNAL_STORAGE result, decides success. On denial the
        // request is repeated when the results are empty (a cancelled request) or the system says
        // a rationale should be shown; otherwise nothing further is started here.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 检查版本更新
                checkForUpdate();
            } else {
                Toast.makeText(this, "Permission denied.请允许权限", Toast.LENGTH_SHORT).show();
                if (grantResults.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestStoragePermission(this);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks only the write permission. When it is already granted, the update check runs
     * immediately; otherwise the outcome arrives in onRequestPermissionsResult.
     */
    public void requestStoragePermission(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    STORAGE_PERMISSIONS,
                    PERMISSION_REQUEST_CODE
            );
        } else {
            // 检查版本更新
            checkForUpdate();
        }
    }

    /**
     * Loads the saved session into CallebexApplication, optionally merges a game list, then routes
     * the user. With no saved token it checks identity; with one it attempts automatic login. The
     * game list paths call it with save set to true for a fresh server list and false for a stored
     * one.
     */
    public void restoreSession(String gameJson, boolean save) {
        SharedPreferences prefs = getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
        CallebexApplication.autoStartApp = prefs.getBoolean("autoStartApp", true);

        String uid = prefs.getString("uid", null);
        String loginType = prefs.getString("login_type", null);
        String username = prefs.getString("user_name", null);
        String password = prefs.getString("password", null);
        String countryCode = prefs.getString("countryCode", null);
        String error = prefs.getString("error", null);

        String identity = prefs.getString("identity", null);
        String token = prefs.getString("access_token", null);
        String provider = prefs.getString("provider", null);

        // The token key holds the token written by an earlier successful login. An empty or
        // missing value means automatic login is not attempted.
        String facebookToken = prefs.getString("token", "");

        // The MAC address is read once and stored under app_mac, so later starts reuse the stored
        // value instead of reading it again.
        DeviceUtil.macAddress = prefs.getString("app_mac", null);
        if (DeviceUtil.macAddress == null) {
            DeviceUtil.macAddress = DeviceUtil.getMacAddress();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("app_mac", DeviceUtil.macAddress);
            editor.commit();
        }

        {
            CallebexApplication.uid = uid;
            // The uid is also written through the application-wide editor. apply saves
            // asynchronously, unlike the commit calls used on the local editors.
            CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
            CallebexApplication.prefsEditor.apply();
            CallebexApplication.userName = username;
            CallebexApplication.loginType = loginType;
            CallebexApplication.password = password;
            CallebexApplication.countryCode = countryCode;
        }

        int versionCode = DeviceUtil.getVersionCode(this);
        // The game list is merged into the database only for a fresh list or when the running
        // version code equals 61.
        if (save || versionCode == 61) {
            applyGameList(gameJson);
        }

        // An error saved by an earlier run is reported once and then removed, so the next start
        // does not send it again.
        if (null != error) {
            CrashHandler.reportError(error);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("error", null);
            editor.commit();
        }

        // With no saved token, identity is checked. Whether that request succeeds or fails, the
        // user goes to the guide when is_firstOpen is true or missing, and to login otherwise.
        if (TextUtils.isEmpty(facebookToken)) {
            ApiClient.checkIdentity(new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    JSONObject jsonObject = JSONObject.parseObject(StringCipher.decode(responseBody));
                    int code = jsonObject.getInteger("code");
                    if (code == 0) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // isChinaUser changes only on code 0; any other code leaves its previous
                        // value.
                        CallebexApplication.isChinaUser = result.getBooleanValue("isChina");
                    }

                    Intent intent;
                    boolean isFirst = CallebexApplication.prefs.getBoolean("is_firstOpen", true);
                    if (isFirst) {
                        intent = new Intent(AppStartActivity.this, GuideActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Intent intent;
                    boolean isFirst = CallebexApplication.prefs.getBoolean("is_firstOpen", true);
                    if (isFirst) {
                        intent = new Intent(AppStartActivity.this, GuideActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Builds the form body for token login (login_type=5) with both MAC values, the
            // version and the platform. verifyLogin then appends the server timestamp.
            String deviceMac = DeviceUtil.getMacAddress();
            String androidMac = DeviceUtil.getAndroidMac(this);
            String version = DeviceUtil.getVersionName(this);
            String bodyString = "token=" + facebookToken
                    + "&login_type=5" + "&mac=" + deviceMac + "&mac1=" + androidMac
                    + "&version=" + version + "&platform=" + "ANDROID";
            verifyLogin(bodyString);
        }
    }

    /**
     * Fetches account details for a token. On code 0 it stores them in CallebexApplication and the
     * callebex_accelarater preferences, then opens the main screen. A non-zero code sends the user
     * to login with an error toast; a request error still opens the main screen.
     */
    public void fetchAccountInfo(String facebookToken) {
        ApiClient.getAccountInfo(facebookToken, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                String resp = StringCipher.decode(responseBody);
                JSONObject jsonObject = JSONObject.parseObject(resp);
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    String accountName = result.getString("username");
                    String accountId = result.getString("uid");
                    String account_email = result.getString("email");
                    String account_phone = result.getString("phone");
                    String expireDate = result.getString("expire_date");
                    String productId = result.getString("product_id");
                    String productName = result.getString("product_name");
                    String arboard = result.getString("arboard");
                    // arboard counts as true only for the exact string 1. A null value or any
                    // other value gives false.
                    if (arboard != null && arboard.equals("1")) {
                        CallebexApplication.arboard = true;
                    } else {
                        CallebexApplication.arboard = false;
                    }

                    CallebexApplication.token = result.getString("token");
                    CallebexApplication.uid = accountId;
                    CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
                    CallebexApplication.prefsEditor.apply();
                    CallebexApplication.email = account_email;
                    CallebexApplication.phone = account_phone;
                    CallebexApplication.expireDate = expireDate;
                    CallebexApplication.productId = productId;
                    CallebexApplication.productName = productName;
                    CallebexApplication.userName = accountName;

                    // Saving the token, uid and user name lets restoreSession find the token on
                    // the next start and log in automatically.
                    SharedPreferences prefs = getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("token", CallebexApplication.token);
                    editor.putString("uid", accountId);
                    editor.putString("user_name", CallebexApplication.userName);
                    editor.commit();

                    openMainActivity();
                } else {
                    Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.login_error_tip), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(AppStartActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), MainActivityNew.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Logs in with two requests: fetch the server timestamp, then send the body with &timestamp=
     * appended. Example: a body ending in platform=ANDROID and a timestamp of 12345 become
     * platform=ANDROID&timestamp=12345.
     */
    public void verifyLogin(String bodyString) {
        ApiClient.getTimestamp(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                String resp = StringCipher.decode(responseBody);
                JSONObject jsonObject = JSONObject.parseObject(resp);
                JSONObject timestampObject = (JSONObject) jsonObject.get("result");
                long timestamp = timestampObject.getLongValue("timestamp");

                String bodyString2 = bodyString + "&timestamp=" + timestamp;
                ApiClient.loginWithTimestamp(bodyString2, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String responseBody) {
                        String resp = StringCipher.decode(responseBody);
                        JSONObject jsonObject = JSONObject.parseObject(resp);
                        int code = jsonObject.getInteger("code");
                        if (code == 0) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            String accountId = result.getString("uid");
                            String account_email = result.getString("email");
                            String account_phone = result.getString("phone");
                            String expireDate = result.getString("expire_date");
                            String productId = result.getString("product_id");
                            String productName = result.getString("product_name");
                            String arboard = result.getString("arboard");

                            // notice is stored exactly as returned, and is null when the result
                            // has no such object.
                            JSONObject notice = result.getJSONObject("notice");
                            CallebexApplication.notice = notice;

                            CallebexApplication.token = result.getString("token");
                            CallebexApplication.uid = accountId;
                            CallebexApplication.prefsEditor.putString("uid", CallebexApplication.uid);
                            CallebexApplication.prefsEditor.apply();
                            CallebexApplication.email = account_email;
                            CallebexApplication.phone = account_phone;
                            CallebexApplication.expireDate = expireDate;
                            CallebexApplication.productId = productId;
                            CallebexApplication.productName = productName;
                            if (arboard != null && arboard.equals("1")) {
                                CallebexApplication.arboard = true;
                            } else {
                                CallebexApplication.arboard = false;
                            }

                            // Saves the returned token and uid together with the user name, login
                            // type, password and country code that restoreSession loaded, so the
                            // next start repeats this login.
                            SharedPreferences prefs = getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("token", CallebexApplication.token);
                            editor.putString("uid", accountId);
                            editor.putString("user_name", CallebexApplication.userName);
                            editor.putString("login_type", CallebexApplication.loginType);
                            editor.putString("password", CallebexApplication.password);
                            editor.putString("countryCode", CallebexApplication.countryCode);
                            editor.commit();
                            Analytics.logEvent("auto_login");
                            Toast.makeText(CallebexApplication.appContext, CallebexApplication.appContext.getString(R.string.login_success_tip), Toast.LENGTH_LONG).show();
                            openMainActivity();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    // A request failure at either step still opens the main screen after a toast,
                    // both here and in the outer onError.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(AppStartActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), MainActivityNew.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AppStartActivity.this, "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), MainActivityNew.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Replaces this screen with the main screen. Both successful login paths end here.
     */
    public void openMainActivity() {
        Intent intent;
        intent = new Intent(getApplicationContext(), MainActivityNew.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs fetchRegionInfo on a new thread, so the chain starts off the calling thread. The count
     * passed in is kept in retryCount.
     */
    public class RetryThread extends Thread {
        int retryCount = 0;

        public RetryThread(int count) {
            retryCount = count;
        }

        @Override
        public void run() {
            fetchRegionInfo();
        }
    }

    /**
     * Returns the 32 characters just before the marker |client/l3_area_isp.data as the library
     * digest, so the marker must appear at index 32 or later. Example: a marker at index 40 gives
     * substring(8, 40).
     */
    String extractIpLibMd5(String responseStr) {
        int i1 = responseStr.indexOf("|client/l3_area_isp.data");
        String rs = responseStr.substring(i1 - 32, i1);
        return rs;
    }

    /**
     * Same extraction for the games.json digest: the 32 characters directly before |games.json.
     * Example: a marker at index 100 gives substring(68, 100).
     */
    String extractGameJsonMd5(String responseStr) {
        int i1 = responseStr.indexOf("|games.json");
        String rs = responseStr.substring(i1 - 32, i1);
        return rs;
    }

    /**
     * First network step. It records whether the server places the client in China, then fetches
     * the server URIs. A request error assumes China and the chain continues anyway.
     */
    public void fetchRegionInfo() {
        ApiClient.getRegion(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                String resp = StringCipher.decode(responseBody);
                JSONObject jsonObject = JSONObject.parseObject(resp);
                JSONObject result = jsonObject.getJSONObject("result");
                CallebexApplication.isChinaRegion = result.getBoolean("isChina");
                fetchServerUris();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CallebexApplication.isChinaRegion = true;
                fetchServerUris();
            }
        });
    }

    /**
     * Loads the two base URIs and builds the policies and coupon URLs from cnBaseUri. On error the
     * previous values stay. Both outcomes go on to syncIpLibrary.
     */
    public void fetchServerUris() {
        ApiClient.getServerUris(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                String resp = StringCipher.decode(responseBody);
                JSONObject jsonObject = JSONObject.parseObject(resp);
                JSONObject result = jsonObject.getJSONObject("result");
                ApiClient.cnBaseUri = result.getString("cnBaseUri");
                ApiClient.fdBaseUri = result.getString("fdBaseUri");

                ApiClient.policiesUrl = ApiClient.cnBaseUri + "/policies";
                ApiClient.couponUrl = ApiClient.cnBaseUri + "/coupon?uid=";

                syncIpLibrary();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                syncIpLibrary();
            }
        });
    }

    /**
     * Fetches one listing that carries the digests of games.json and the IP library, then
     * refreshes each one separately. A database error in the game list part is printed, and the IP
     * library part still runs.
     */
    public void syncIpLibrary() {
        final String basePath = getExternalCacheDir().toString();
        ipLibPath = basePath + "/update/ipLib.txt";

        ApiClient.getIpLibInfo(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseStr) {
                String gameJsonMd5 = extractGameJsonMd5(responseStr);
                try {
                    List<GameJson> downloadInfoList = CallebexApplication.dbManager.findAll(GameJson.class);
                    if (downloadInfoList != null && downloadInfoList.size() != 0) {
                        GameJson gameJsonItem = downloadInfoList.get(0);
                        String gameJson = gameJsonItem.getGameJson();
                        String cachedGameJsonMd5 = gameJsonItem.getGameJsonMD5();
                        // If the digests match, the stored list is used without a request, with
                        // save set to false. A different digest keeps the stored text in
                        // cachedGameJson as a fallback and fetches a fresh list.
                        if (cachedGameJsonMd5 != null && cachedGameJsonMd5.equals(gameJsonMd5)) {
                            restoreSession(gameJson, false);
                            saveGameJson(gameJson);
                        } else {
                            cachedGameJson = gameJson;
                            fetchGameList();
                        }
                    } else {
                        // On first run a placeholder row with id 1 and empty fields is saved, so
                        // GameJsonSaver can later update it in place.
                        GameJson gameJsonItem = new GameJson();
                        gameJsonItem.setId(1);
                        gameJsonItem.setGameJsonMD5("");
                        gameJsonItem.setGameJson("");
                        CallebexApplication.dbManager.save(gameJsonItem);
                        fetchGameList();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Built from ApiClient.baseUri, which the fallback branch below may have replaced.
                final String downloadUri = ApiClient.baseUri + "/updateAndroid/client/l3_area_isp.data";

                String ipLibMd5 = extractIpLibMd5(responseStr);
                try {
                    List<AreaIsp> downloadInfoList = CallebexApplication.dbManager.findAll(AreaIsp.class);
                    if (downloadInfoList != null && downloadInfoList.size() != 0) {
                        AreaIsp areaIspItem = downloadInfoList.get(0);
                        String areaIspMD5 = areaIspItem.getIPLibMD5();
                        File file = new File(ipLibPath);
                        // Downloads again when the file is missing, no digest is stored, or the
                        // stored digest differs from the listing's. Otherwise the local file is
                        // parsed.
                        if (!file.exists() || areaIspMD5 == null || !areaIspMD5.equals(ipLibMd5)) {
                            downloadIpLib(downloadUri, ipLibMd5);
                        } else {
                            loadIpLibFromFile();
                        }
                    } else {
                        // As with the game list, a placeholder row with id 1 and an empty digest
                        // is created before downloading. The real digest is written only after a
                        // successful download.
                        AreaIsp downloadInfo = new AreaIsp();
                        downloadInfo.setId(1);
                        downloadInfo.setIPLibMD5("");
                        CallebexApplication.dbManager.save(downloadInfo);
                        downloadIpLib(downloadUri, ipLibMd5);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A listing failure switches to the next fallback host and restarts from
                // fetchRegionInfo. Once all three hosts have been used, further failures only show
                // a toast.
                if (hostIndex < fallbackHosts.length) {
                    ApiClient.cnBaseUri = "http://" + fallbackHosts[hostIndex] + "/cn";
                    ApiClient.baseUri = "http://" + fallbackHosts[hostIndex];
                    hostIndex++;
                    fetchRegionInfo();
                } else {
                    Toast.makeText(x.app(), "网络故障，请检测您的网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Merges a game list JSON, whose games sit under result, into the GameInfo table and the
     * in-memory gameList.
     */
    public void applyGameList(String gameJson) {
        JSONObject object = JSONObject.parseObject(gameJson);
        JSONArray array = object.getJSONArray("result");

        boolean hasInserted = false;
        // Rows for games in gameList whose id is missing from the new array are deleted, and
        // hasInserted records that something changed.
        for (GameInfo gameInfo : CallebexApplication.gameList) {
            if (!GameIdSearch.containsGameId(gameInfo.getGame_id(), array)) {
                try {
                    CallebexApplication.dbManager.delete(gameInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                hasInserted = true;
            }
        }

        boolean hasUpdated = false;
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Items whose game_id is an empty string are skipped. A missing key is not skipped,
            // and getIntValue reads it as id 0.
            if (item.containsKey("game_id")) {
                String gameIdStr = item.getString("game_id");
                if (gameIdStr.isEmpty()) {
                    continue;
                }
            }
            int gameId = item.getIntValue("game_id");
            int isHot = item.getIntValue("is_hot");
            int gameType = item.getIntValue("game_type");
            int proxyType = item.getIntValue("proxyType");
            String gameName = item.getString("game_name");
            String iconUrl = item.getString("icon_url");
            String area = item.getString("area");
            String tag = item.getString("tag");

            final GameInfo newGameInfo = new GameInfo();
            newGameInfo.setGame_id(gameId);
            newGameInfo.setGame_name(gameName);
            newGameInfo.setIcon_url(iconUrl);
            newGameInfo.setIs_hot(isHot);
            newGameInfo.setGame_type(gameType);
            newGameInfo.setArea(area);
            newGameInfo.setTag(tag);
            newGameInfo.setProxyType(proxyType);

            // Only games already in gameList, as judged by GameInfo.equals, have their columns
            // updated by game_id. Other array entries are not written here.
            if (CallebexApplication.gameList.contains(newGameInfo)) {
                WhereBuilder whereBuilder = WhereBuilder.b();
                whereBuilder.and("game_id", "=", newGameInfo.getGame_id());
                KeyValue keyValue1 = new KeyValue("game_name", newGameInfo.getGame_name());
                KeyValue keyValue2 = new KeyValue("icon_url", newGameInfo.getIcon_url());
                KeyValue keyValue3 = new KeyValue("is_hot", newGameInfo.getIs_hot());
                KeyValue keyValue4 = new KeyValue("game_type", newGameInfo.getGame_type());
                KeyValue keyValue5 = new KeyValue("area", newGameInfo.getArea());
                KeyValue keyValue6 = new KeyValue("tag", newGameInfo.getTag());
                KeyValue keyValue7 = new KeyValue("proxyType", newGameInfo.getProxyType());
                try {
                    CallebexApplication.dbManager.update(GameInfo.class, whereBuilder, keyValue1, keyValue2, keyValue3, keyValue4, keyValue5, keyValue6, keyValue7);
                    hasUpdated = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        // After any delete or update, gameList is reloaded from the table. A null result keeps the
        // old list.
        if (hasUpdated || hasInserted) {
            try {
                List<GameInfo> allGames = CallebexApplication.dbManager.selector(GameInfo.class).findAll();
                if (allGames != null) {
                    CallebexApplication.gameList = allGames;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background job that stores a game list JSON with its MD5 in row id 1. It then rebuilds the
     * in-memory category lists, installed package names and search names from that list.
     */
    public class GameJsonSaver extends Thread {
        String gameJson;

        public GameJsonSaver(String json) {
            gameJson = json;
        }

        @Override
        public void run() {
            String md5OfGameJson = DeviceUtil.md5(cachedGameJson);
            if (cachedGameJson.equals(gameJson)) {
            }
            {
                // Row id 1 is written every time. Its stored digest is what syncIpLibrary compares
                // with the server listing on the next start.
                GameJson item = new GameJson();
                item.setId(1);
                item.setGameJson(gameJson);
                String gameJsonMD5 = DeviceUtil.md5(gameJson);
                item.setGameJsonMD5(gameJsonMD5);

                try {
                    CallebexApplication.dbManager.update(item, "id", "gameJsonMD5", "gameJson");
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            String resp2 = gameJson;
            JSONObject object2 = JSONObject.parseObject(resp2);
            JSONArray array2 = object2.getJSONArray("result");
            // The category lists and installed package names are emptied before refilling, so the
            // rebuilt lists reflect only this JSON and the current device.
            CallebexApplication.hotGames.clear();
            CallebexApplication.type1Games.clear();
            CallebexApplication.type2Games.clear();
            CallebexApplication.type3Games.clear();
            CallebexApplication.phoneGames.clear();
            CallebexApplication.installedPackageNames.clear();

            // Installed packages are collected first, because the phonePackages check below looks
            // names up in this list.
            List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                CallebexApplication.installedPackageNames.add(packageInfo.packageName);
            }
            String app = CallebexApplication.installedPackageNames.toString();

            SharedPreferences prefs = getSharedPreferences("callebex_accelarater", MODE_PRIVATE);
            // deleted_game_ids is a comma-separated string, and each part is added to
            // deletedGameIds. Example: 3,7 adds 3 and 7.
            String deleteGameIds = prefs.getString("deleted_game_ids", null);
            if (deleteGameIds != null && !deleteGameIds.isEmpty()) {
                String[] strs = deleteGameIds.split(",");
                for (String anID : strs) {
                    CallebexApplication.deletedGameIds.add(anID);
                }
            }

            for (int i = 0; i < array2.size(); i++) {
                JSONObject item = array2.getJSONObject(i);
                if (item.containsKey("game_id")) {
                    String gameIdStr = item.getString("game_id");
                    if (gameIdStr.isEmpty()) {
                        continue;
                    }
                }
                int gameId = item.getIntValue("game_id");
                int isHot = item.getIntValue("is_hot");
                int gameType = item.getIntValue("game_type");
                int proxyType = item.getIntValue("proxyType");
                String gameName = item.getString("game_name");
                String iconUrl = item.getString("icon_url");
                String area = item.getString("area");
                String tag = item.getString("tag");

                final GameInfo newGameInfo = new GameInfo();
                newGameInfo.setGame_id(gameId);
                newGameInfo.setGame_name(gameName);
                newGameInfo.setIcon_url(iconUrl);
                newGameInfo.setIs_hot(isHot);
                newGameInfo.setGame_type(gameType);
                newGameInfo.setArea(area);
                newGameInfo.setTag(tag);
                newGameInfo.setProxyType(proxyType);

                // A game can land in several lists: hot when is_hot is 1, plus type1, type2 or
                // type3 by game_type. Other types reach only the hot list, and only when hot.
                if (1 == isHot) {
                    CallebexApplication.hotGames.add(newGameInfo);
                }
                if (gameType == 1) {
                    CallebexApplication.type1Games.add(newGameInfo);
                }
                if (gameType == 2) {
                    CallebexApplication.type2Games.add(newGameInfo);
                }
                if (gameType == 3) {
                    CallebexApplication.type3Games.add(newGameInfo);
                }
                // The search key joins name, area and tag with underscores; for example Foo, HK
                // and fps give Foo_HK_fps. A null part appears as null in the text.
                if (gameName != null || area != null) {
                    CallebexApplication.gameNames.add(gameName + "_" + area + "_" + tag);
                }

                // A missing package list, or one whose first entry is *, skips device matching.
                // Otherwise the game is added to phoneGames once, on the first installed package
                // found, except type 3 games while isChinaRegion is true.
                JSONArray packages = item.getJSONArray("phonePackages");
                if (packages == null || "*".equals(packages.getString(0))) {
                } else {
                    for (int j = 0; j < packages.size(); j++) {
                        String packageName = packages.getString(j);
                        if (CallebexApplication.installedPackageNames.contains(packageName)) {
                            if (CallebexApplication.isChinaRegion && newGameInfo.getGame_type() == 3) {
                            } else {
                                CallebexApplication.phoneGames.add(newGameInfo);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts GameJsonSaver on its own thread, and the caller continues without waiting for the
     * save.
     */
    public void saveGameJson(String gameJson) {
        GameJsonSaver gameJsonSaver = new GameJsonSaver(gameJson);
        gameJsonSaver.start();
    }

    /**
     * Second source for the game list after fetchGameList fails. On success the fresh list is
     * saved and applied. On error the stored copy, if any, is saved again and restoreSession runs
     * with it, so startup still reaches routing.
     */
    public void fetchGameListAlt() {
        ApiClient.getGameListCached(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                saveGameJson(responseBody);
                restoreSession(responseBody, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!TextUtils.isEmpty(cachedGameJson)) {
                    saveGameJson(cachedGameJson);
                }
                restoreSession(cachedGameJson, false);
            }
        });
    }

    /**
     * Requests the full game list. Success saves it in the background and applies it with save set
     * to true; failure falls back to fetchGameListAlt.
     */
    public void fetchGameList() {
        ApiClient.getGameList(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                saveGameJson(responseBody);
                restoreSession(responseBody, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                fetchGameListAlt();
            }
        });
    }

    /**
     * Downloads the IP library to ipLibPath, records the expected digest in row id 1 only after
     * success, then parses the file. Errors are only printed, so the ranges are not loaded on that
     * start.
     */
    public void downloadIpLib(String downloadUri, final String ipLibMd5) {
        RequestParams params = new RequestParams(downloadUri);
        params.setAutoRename(false);
        params.setSaveFilePath(ipLibPath);
        Callback.CommonCallback<File> commonCallback = new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File file) {
                AreaIsp downloadInfo = new AreaIsp();
                downloadInfo.setId(1);
                downloadInfo.setIPLibMD5(ipLibMd5);
                try {
                    CallebexApplication.dbManager.update(downloadInfo, "id", "IPLibMD5");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                loadIpLibFromFile();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        };
        x.http().get(params, commonCallback);
    }

    /**
     * Alternative source for IP ranges that parses the response text directly with parseIpRanges.
     * A request error shows a toast.
     */
    public void fetchIpRanges() {
        ApiClient.getIpRanges(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                parseIpRanges(responseBody);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), "网络故障，请检测您的网络", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Parses the IP library on a background thread, so the caller is not blocked by file reading.
     */
    public void loadIpLibFromFile() {
        IpLibLoader ipLibLoader = new IpLibLoader();
        ipLibLoader.start();
    }

    public void parseIpRanges(final String rangesStr) {
        String[] ipRangeLines = rangesStr.split("\n");
        for (String anIpRangeLine : ipRangeLines) {
            String[] items = anIpRangeLine.split("\t");
            long startIp = Long.parseLong(items[0]);
            long endIp = Long.parseLong(items[1]);
            String key = items[2];

            ArrayList<Pair<Long, Long>> arrayList = CallebexApplication.ipRanges.get(key);
            if (arrayList == null) {
                arrayList = new ArrayList<Pair<Long, Long>>();
                CallebexApplication.ipRanges.put(key, arrayList);
            }
            arrayList.add(new Pair<Long, Long>(startIp, endIp));
        }
    }

    /**
     * Reads ipLibPath line by line in the same tab-separated format as parseIpRanges and appends
     * each pair to the shared map until end of file. The reader is closed in finally.
     */
    public class IpLibLoader extends Thread {
        @Override
        public void run() {
            File file = new File(ipLibPath);
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            try {
                for (; ; ) {
                    String anIpRangeLine = bufferedReader.readLine();
                    if (anIpRangeLine == null) {
                        break;
                    }
                    String[] items = anIpRangeLine.split("\t");
                    long startIp = Long.parseLong(items[0]);
                    long endIp = Long.parseLong(items[1]);
                    String key = items[2];

                    ArrayList<Pair<Long, Long>> arrayList = CallebexApplication.ipRanges.get(key);
                    if (arrayList == null) {
                        arrayList = new ArrayList<Pair<Long, Long>>();
                        CallebexApplication.ipRanges.put(key, arrayList);
                    }
                    arrayList.add(new Pair<Long, Long>(startIp, endIp));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
