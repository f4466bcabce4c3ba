/*
 * Wraps each backend call as a static method that builds an xUtils RequestParams on apiBaseUrl,
 * sends it asynchronously and hands the reply text to a DefaultCallback. Most methods go through
 * post(), which splits a "name=value&..." query into form fields. A few build their fields by
 * hand, and the plain-text files and IP lookups are GETs outside the /api/ path. init must run
 * before any call, because every URL is built from static fields it fills; before that they are
 * null, and the URLs begin with the text "null". JsonCallback reads replies through parseResponse
 * and passes the result on only when code is 0.
 */
package com.callebex.webserver;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.callebex.gameaccelerater.R;
import com.callebex.util.StringCipher;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

/**
 * The app's only way to its backend. Requests are form posts to apiBaseUrl + "/api/" + the method
 * name (query strings "a=b&c=d" are sent as form fields); replies are StringCipher-encoded
 * {"code":0,"msg":..,"result":..}, except the plain-text files and public-IP lookups.
 * The URL fields are mutable: the test channel and the start-data retry reassign them.
 */
public class CallebexApi {

    /**
     * Read again on every call through params() and the GET helpers, so reassigning it sends later
     * requests to the new base.
     */
    public static String apiBaseUrl;
    /**
     * init sets this to a one-element array holding the same server string.
     */
    public static String[] apiBaseUrls;
    /**
     * Base of getTutorialUrl; init gives it the same value as apiBaseUrl.
     */
    public static String mapiBaseUrl;
    public static String proBaseUrl;
    public static String linkedBaseUrl;
    public static String UrlImageBase;
    /**
     * This and the page URLs below are fixed once by init as paths under the server string.
     */
    public static String policiesUrl;
    public static String privacyPolicyUrl;
    public static String agreementUrl;
    public static String CHILDREN_POLICY_URL;
    public static String AUTO_RENEW_AGREEMENT_URL;
    public static String couponUrl;
    public static String customerServiceUrl;
    public static String UrlWechatCustomerService;
    public static String loonglinkWebUrl;
    /** The server's RSA public key; StringCipher checks signed replies with it. */
    public static String serverPublicKey = "";

    /**
     * Loads the server setting shipped with the app (res/values/config.xml) and builds every URL
     * from it. Called first in CallebexApplication.onCreate.
     */
    public static void init(Context context) {
        // The single setting that every base URL and page URL in init is built from.
        String server = context.getString(R.string.server_url);
        serverPublicKey = context.getString(R.string.server_public_key);
        // The chained assignment gives all six base fields the same string, so they agree until
        // one of them is reassigned.
        apiBaseUrl = mapiBaseUrl = proBaseUrl = linkedBaseUrl = UrlImageBase = loonglinkWebUrl = server;
        apiBaseUrls = new String[]{server};
        policiesUrl = server + "/policies";
        privacyPolicyUrl = server + "/privacy";
        // Both names get the same children-policy address.
        agreementUrl = CHILDREN_POLICY_URL = server + "/children-policy";
        AUTO_RENEW_AGREEMENT_URL = server + "/auto-renew";
        // Ends in an open uid parameter, so appending an id such as 42 gives server +
        // "/coupon?uid=42".
        couponUrl = server + "/coupon?uid=";
        customerServiceUrl = UrlWechatCustomerService = server + "/kefu";
    }

    /**
     * Built at call time, so it follows any later change to apiBaseUrl.
     */
    public static String getAreaIspDataUrl() {
        return apiBaseUrl + "/updateAndroid/client/l3_area_isp.data";
    }

    public static String getTutorialUrl() {
        return mapiBaseUrl + "/x58/pubg-guide";
    }

    /** The decoded reply; null when it does not decode to JSON. */
    public static JSONObject parseResponse(String result) {
        // fastjson parses whatever StringCipher.decode yields. JsonCallback.onSuccess is where
        // code and result are checked.
        return JSON.parseObject(StringCipher.decode(result));
    }

    // ---- account ----

    public static void getCurrentTimestamp(DefaultCallback callback) {
        // "" splits to one empty pair with no '=', so post() adds no fields and the body is empty.
        post("getCurrentTimestamp", "", callback);
    }

    public static void registerGuest(DefaultCallback callback) {
        // Sends only the three device fields; no account data goes with it.
        post("registerGuest", device(), callback);
    }

    public static void loginWithMac(long timestamp, DefaultCallback callback) {
        // The timestamp is appended after device()'s fields, e.g.
        // mac=..&version=..&platform=ANDROID&timestamp=123.
        post("loginWithMac", device() + "&timestamp=" + timestamp, callback);
    }

    public static void loginUser(String query, DefaultCallback callback) {
        // query is passed through unchanged; post() turns each pair into a form field.
        post("loginUser", query, callback);
    }

    public static void loginByPhone(String query, DefaultCallback callback) {
        post("loginByPhone", query, callback);
    }

    public static void loginConnect(String query, DefaultCallback callback) {
        post("loginConnect", query, callback);
    }

    public static void registerUser(String query, DefaultCallback callback) {
        post("registerUser", query, callback);
    }

    public static void checkCode(String query, DefaultCallback callback) {
        post("checkCode", query, callback);
    }

    /** Signed requests (with "signature") get RSA-signed replies, read with StringCipher.decrypt. */
    public static void requestPhoneCode(String query, DefaultCallback callback) {
        post("requestPhoneCode", query, callback);
    }

    public static void requestVoiceCode(String query, DefaultCallback callback) {
        post("requestVoiceCode", query, callback);
    }

    public static void requestResetPwdCode(String query, DefaultCallback callback) {
        post("requestResetPwdCode", query, callback);
    }

    public static void resetPwdByPhone(String query, DefaultCallback callback) {
        post("resetPwdByPhone", query, callback);
    }

    public static void preUpdatePhone(String query, DefaultCallback callback) {
        post("preUpdatePhone", query, callback);
    }

    public static void confirmUpdatePhone(String query, DefaultCallback callback) {
        post("confirmUpdatePhone", query, callback);
    }

    /** Binds a phone to the account (uid, phone, country_code, code); a change needs confirmUpdatePhone first. */
    public static void bindPhone(String query, DefaultCallback callback) {
        post("bindPhone", query, callback);
    }

    /** Deletes the account (uid, token). */
    public static void cancelAccount(String query, DefaultCallback callback) {
        post("cancelAccount", query, callback);
    }

    public static void unbindPhone(String query, DefaultCallback callback) {
        post("unbindPhone", query, callback);
    }

    public static void bindWechat(String query, DefaultCallback callback) {
        post("bindWechat", query, callback);
    }

    public static void unbindWechat(String query, DefaultCallback callback) {
        post("unbindWechat", query, callback);
    }

    public static void getAlipayAuthInfo(DefaultCallback callback) {
        // Like the other device()-only calls, this sends no uid.
        post("getAlipayAuthInfo", device(), callback);
    }

    public static void bindAlipay(String query, DefaultCallback callback) {
        post("bindAlipay", query, callback);
    }

    public static void unbindAlipay(String query, DefaultCallback callback) {
        post("unbindAlipay", query, callback);
    }

    /** Logout and the end of a session. */
    public static void reportEnd(String query, DefaultCallback callback) {
        post("reportEnd", query, callback);
    }

    public static void getUserInfo(String query, DefaultCallback callback) {
        post("getUserInfo", query, callback);
    }

    public static void heartbeatWithCallback(String query, DefaultCallback callback) {
        post("heartbeatWithCallback", query, callback);
    }

    // ---- start data and settings ----

    public static void postStartParameter(DefaultCallback callback) {
        post("postStartParameter", device(), callback);
    }

    public static void checkSplash(DefaultCallback callback) {
        post("checkSplash", device(), callback);
    }

    public static void getBannerSettings(DefaultCallback callback) {
        post("getBannerSettings", device(), callback);
    }

    public static void getPhoneUpdateConfig(String query, DefaultCallback callback) {
        post("getPhoneUpdateConfig", query, callback);
    }

    public static void getPhoneInfo(DefaultCallback callback) {
        post("getPhoneInfo", device(), callback);
    }

    public static void connectCustom(String query, DefaultCallback callback) {
        post("connectCustom", query, callback);
    }

    public static void getCouponCount(String query, DefaultCallback callback) {
        post("getCouponCount", query, callback);
    }

    public static void getInvitationConfig(DefaultCallback callback) {
        post("getInvitationConfig", device(), callback);
    }

    public static void getInvitationInfo(String query, DefaultCallback callback) {
        post("getInvitationInfo", query, callback);
    }

    public static void getInvitationRecord(String query, DefaultCallback callback) {
        post("getInvitationRecord", query, callback);
    }

    public static void reportFirstShare(String query, DefaultCallback callback) {
        post("reportFirstShare", query, callback);
    }

    // ---- games ----

    /** Plain text: one "md5|file" line per file the server serves. */
    public static void getFileMd5(DefaultCallback callback) {
        // A GET to a file under /updateAndroid/, outside the /api/ path that params() builds.
        x.http().get(new RequestParams(apiBaseUrl + "/updateAndroid/md5.txt"), callback);
    }

    /** Plain JSON {"result":[games]}. */
    public static void getGamesJson(DefaultCallback callback) {
        x.http().get(new RequestParams(apiBaseUrl + "/updateAndroid/games.json"), callback);
    }

    /** The game download code (down_key, down_expire_date). */
    public static void getGamesJsonQuick(DefaultCallback callback) {
        post("getGamesJsonQuick", device(), callback);
    }

    public static void getGameService(DefaultCallback callback) {
        post("getGameService", device(), callback);
    }

    public static void getGameDownload(String query, DefaultCallback callback) {
        post("getGameDownload", query, callback);
    }

    public static void reportGame(String uid, String gameName, String packageName, DefaultCallback callback) {
        // Fields are added one by one instead of through post(), so values holding '&' or '='
        // reach the server intact.
        RequestParams params = params("reportGame");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("game_name", gameName);
        params.addBodyParameter("package_name", packageName);
        x.http().post(params, callback);
    }

    // ---- public IP ----

    /** The four lookups answer the caller's address as plain text. */
    public static void getPublicIp(DefaultCallback callback) {
        // The four lookups differ only in their path under apiBaseUrl; their answer text is what
        // queryIpInformation takes as content.
        x.http().get(new RequestParams(apiBaseUrl + "/ip"), callback);
    }

    public static void getPublicIpCipCc(DefaultCallback callback) {
        x.http().get(new RequestParams(apiBaseUrl + "/ip/cip"), callback);
    }

    public static void getPublicIpTcip(DefaultCallback callback) {
        x.http().get(new RequestParams(apiBaseUrl + "/ip/tc"), callback);
    }

    public static void getPublicIpIpip(DefaultCallback callback) {
        x.http().get(new RequestParams(apiBaseUrl + "/ip/ipip"), callback);
    }

    /** content is the text a public-IP lookup answered, provider says which one. */
    public static void queryIpInformation(int provider, String content, DefaultCallback callback) {
        RequestParams params = params("queryIpInformation");
        // Sent as decimal text, e.g. 2 becomes "2".
        params.addBodyParameter("provider", String.valueOf(provider));
        params.addBodyParameter("content", content);
        x.http().post(params, callback);
    }

    // ---- acceleration ----

    public static void getStartList(String query, DefaultCallback callback) {
        post("getStartList", query, callback);
    }

    public static void reportSpeedStop(String query, DefaultCallback callback) {
        post("reportSpeedStop", query, callback);
    }

    /** Reports the probed routes one after the other, each as JSON in "data". */
    public static void reportRoutesSequentially(List<?> routes) {
        // A null list sends nothing; an empty one stops at reportRoute's first index check.
        if (routes != null) {
            reportRoute(routes, 0);
        }
    }

    /**
     * Keeps at most one report in flight: the next post starts only from the previous one's
     * onFinished. xUtils calls onFinished after success, error or cancel, so a failed route does
     * not stop the rest. With three routes, index 0 posts, its onFinished posts 1, then 2, and
     * index 3 returns.
     */
    private static void reportRoute(final List<?> routes, final int index) {
        if (index >= routes.size()) {
            return;
        }
        RequestParams params = params("reportRoute");
        // fastjson serializes each element to JSON text, whatever its type.
        params.addBodyParameter("data", JSON.toJSONString(routes.get(index)));
        // The anonymous callback keeps the default onError, which prints a stack trace, and
        // ignores the reply.
        x.http().post(params, new DefaultCallback() {
            @Override
            public void onFinished() {
                reportRoute(routes, index + 1);
            }
        });
    }

    // ---- purchases ----

    public static void createWxpayOrder(String uid, DefaultCallback callback) {
        // uid is put into query form, and post() splits it back out as the uid field.
        post("createWxpayOrder", "uid=" + uid, callback);
    }

    public static void createPubgOrder(String uid, DefaultCallback callback) {
        post("createPubgOrder", "uid=" + uid, callback);
    }

    public static void applyPubgAccount(String uid, DefaultCallback callback) {
        post("applyPubgAccount", "uid=" + uid, callback);
    }

    public static void checkPurchasePopup(String uid, DefaultCallback callback) {
        post("checkPurchasePopup", "uid=" + uid, callback);
    }

    public static void checkAlipaySubscription(String orderId, DefaultCallback callback) {
        post("checkAlipaySubscription", "order_id=" + orderId, callback);
    }

    public static void reportPurchase(String purchaseToken, DefaultCallback callback) {
        post("reportPurchase", "purchase_token=" + purchaseToken, callback);
    }

    public static void reportCoupon(String query, DefaultCallback callback) {
        post("reportCoupon", query, callback);
    }

    // ---- reports ----

    public static void reportStatisticsEvent(String event, String value) {
        reportEvent("reportStatisticsEvent", event, value);
    }

    public static void reportClickEvent(String event, String value) {
        reportEvent("reportClickEvent", event, value);
    }

    public static void reportFacebookEvent(String event, String value) {
        reportEvent("reportFacebookEvent", event, value);
    }

    /**
     * Fire-and-forget: the reply goes to a fresh DefaultCallback, so it is seen only as a stack
     * trace on error.
     */
    private static void reportEvent(String method, String event, String value) {
        RequestParams params = params(method);
        params.addBodyParameter("event", event);
        params.addBodyParameter("value", value);
        // The same DeviceUtils id that device() sends as mac.
        params.addBodyParameter("mac", DeviceUtils.getUniqueDeviceId());
        x.http().post(params, new DefaultCallback());
    }

    public static void postEventReport(String event, org.json.JSONObject data, DefaultCallback callback) {
        RequestParams params = params("postEventReport");
        params.addBodyParameter("event", event);
        // String.valueOf turns a null data into the text "null"; otherwise it uses org.json's JSON
        // text.
        params.addBodyParameter("data", String.valueOf(data));
        x.http().post(params, callback);
    }

    public static void reportClientErrorDefault(String data, DefaultCallback callback) {
        RequestParams params = params("reportClientErrorDefault");
        params.addBodyParameter("data", data);
        x.http().post(params, callback);
    }

    // ---- requests ----

    private static RequestParams params(String method) {
        // Reads apiBaseUrl at each call: a base S and method "checkCode" give S +
        // "/api/checkCode".
        return new RequestParams(apiBaseUrl + "/api/" + method);
    }

    /** Posts each "name=value" pair of the query string as a form field. */
    private static void post(String method, String query, DefaultCallback callback) {
        RequestParams params = params(method);
        // query must be non-null. Only the first '=' of a pair separates, so "a=b=c" sends a with
        // "b=c". "x" (no '=') and "=v" (eq is 0) are dropped. Every '&' splits, so "uid=7&code=12"
        // gives two fields.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addBodyParameter(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Returns at once; the callback runs later, when the request completes.
        x.http().post(params, callback);
    }

    private static String device() {
        // Builds the query form that post() splits into the mac, version and platform fields.
        return "mac=" + DeviceUtils.getUniqueDeviceId() + "&version=" + AppUtils.getAppVersionName() + "&platform=ANDROID";
    }

    /** Gets the reply text; subclasses override what they need. */
    public static class DefaultCallback implements Callback.CommonCallback<String> {
        /**
         * Ignores the reply; JsonCallback overrides this to decode it.
         */
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The only default reaction to a failure: a stack trace, with no retry or toast.
            ex.printStackTrace();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        /**
         * reportRoute's anonymous subclass overrides this to chain the next report.
         */
        @Override
        public void onFinished() {
        }
    }

    /**
     * Decodes the reply and hands its "result" to onGetData when code is 0. showMsg toasts the
     * server's msg for any other code, showError toasts a network error.
     */
    public static class JsonCallback extends DefaultCallback {
        /**
         * When true, a reply that fails to parse or has a nonzero code is toasted.
         */
        final boolean showMsg;
        /**
         * When true, a network failure is toasted after the stack trace.
         */
        final boolean showError;

        public JsonCallback() {
            // Silent by default: failures reach neither a toast nor onGetData.
            this(false, false);
        }

        public JsonCallback(boolean showMsg, boolean showError) {
            this.showMsg = showMsg;
            this.showError = showError;
        }

        /**
         * Called only when code is 0, and never with null; a missing result becomes an empty
         * JSONObject.
         */
        public void onGetData(JSONObject data) {
        }

        @Override
        public void onSuccess(String result) {
            JSONObject json = parseResponse(result);
            // fastjson's getIntValue gives 0 when code is absent, so a parsed reply with no code
            // field also counts as success.
            if (json != null && json.getIntValue("code") == 0) {
                JSONObject data = json.getJSONObject("result");
                onGetData(data == null ? new JSONObject() : data);
            } else if (showMsg) {
                // A reply that did not parse shows the fixed error text; otherwise the server's
                // msg is shown.
                ToastUtils.showShort(json == null ? "服务器数据错误" : json.getString("msg"));
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // super runs first, so the stack trace is printed whether or not a toast follows.
            super.onError(ex, isOnCallback);
            if (showError) {
                ToastUtils.showShort("网络故障，请检测您的网络");
            }
        }
    }

    /** The same as JsonCallback, under the name the order callers use. */
    public static class DataCallback extends JsonCallback {
        public DataCallback(boolean showMsg, boolean showError) {
            super(showMsg, showError);
        }
    }
}
