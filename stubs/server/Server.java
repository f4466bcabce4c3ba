// Stand-in for the app's backend API server (what com.callebex.webserver.CallebexApi and the sing-box
// start-list API talk to): a small working replacement on 127.0.0.1, plain Java 17 with the JDK only.
// Run from the repository root: java stubs/server/Server.java [port] [data dir]
// It serves the data in stubs/server/data and keeps accounts, orders and flows in <data dir>/state.json
// (default target/server-data); SMS codes, reports and events go to its log (<data dir>/server.log).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    static final Path HOME = Path.of(System.getProperty("server.home", "stubs/server"));
    static final Random RANDOM = new SecureRandom();
    static final SecretKeySpec SINGBOX_KEY = new SecretKeySpec("cbx-singbox-v3-k".getBytes(StandardCharsets.UTF_8), "AES");

    static Properties config = new Properties();
    static Path dataDir;
    static String base;
    static PrivateKey privateKey;
    static Map<String, Object> state;
    static List<Map<String, Object>> games;
    static List<String[]> ispRanges = new ArrayList<>();
    /** Files served under /updateAndroid and /gameRule, with their MD5s. */
    static Map<String, byte[]> files = new TreeMap<>();
    static Map<String, String[]> smsCodes = new HashMap<>();
    static Map<String, Map<String, Object>> ruleTokens = new HashMap<>();

    public static void main(String[] args) throws Exception {
        config.load(new StringReader(Files.readString(HOME.resolve("data/config.properties"))));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(config.getProperty("port"));
        dataDir = Path.of(args.length > 1 ? args[1] : "target/server-data");
        Files.createDirectories(dataDir);
        base = "http://127.0.0.1:" + port;
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(
                Files.readString(HOME.resolve("server_private_key.pem")).replaceAll("(?s).*-----BEGIN PRIVATE KEY-----|-----END PRIVATE KEY-----.*", ""))));
        Path stateFile = dataDir.resolve("state.json");
        state = Files.exists(stateFile) ? map(Json.parse(Files.readString(stateFile))) : new LinkedHashMap<>();
        for (String key : new String[]{"users", "orders", "reported_games", "feedback"}) {
            state.putIfAbsent(key, new ArrayList<>());
        }
        state.putIfAbsent("next_uid", 10001L);
        state.putIfAbsent("next_flow", 1L);
        state.putIfAbsent("download_codes", new LinkedHashMap<>());
        state.putIfAbsent("exchange_codes", new LinkedHashMap<>());
        loadFiles();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Server::handle);
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
        log("server on " + base + ", data in " + dataDir.toAbsolutePath() + ", node " + node());
    }

    static void loadFiles() throws IOException {
        String gamesText = Files.readString(HOME.resolve("data/games.json")).replace("{server}", base);
        games = new ArrayList<>();
        for (Object game : list(map(Json.parse(gamesText)).get("result"))) games.add(map(game));
        files.put("games.json", gamesText.getBytes(StandardCharsets.UTF_8));
        byte[] isp = Files.readAllBytes(HOME.resolve("data/l3_area_isp.data"));
        files.put("client/l3_area_isp.data", isp);
        for (String line : new String(isp, StandardCharsets.UTF_8).split("\n")) {
            if (!line.isBlank()) ispRanges.add(line.split("\t"));
        }
        // One rule file per game, encoded once so that its MD5 stays the same.
        for (Map<String, Object> game : games) {
            files.put("game_" + game.get("game_id") + ".rule", StringCipher.encode(Json.write(rule(game))).getBytes(StandardCharsets.UTF_8));
        }
        String update = "callebex-" + config.getProperty("latest_version") + ".apk";
        Path apk = dataDir.resolve("updateAndroid/" + update);
        if (!Files.exists(apk)) apk = Path.of("target/resources.ap_"); // else the build's package of this app: aapt's, manifest and resources, unsigned
        if (Files.exists(apk)) files.put(update, Files.readAllBytes(apk));
    }

    // ---------------------------------------------------------------- dispatch

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        try {
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("form"))) parseForm(new String(body, StandardCharsets.UTF_8), p);
            else if (body.length > 0 && type.contains("json")) map(Json.parse(new String(body, StandardCharsets.UTF_8))).forEach((k, v) -> p.put(k, String.valueOf(v)));
            log(ex.getRequestMethod() + " " + path + " " + redact(p));
            if (path.startsWith("/api/v3/")) {
                singBox(ex, path, p);
            } else if (path.startsWith("/api/")) {
                apiReply(ex, path, p);
            } else if (path.equals("/ip") || path.startsWith("/ip/")) {
                send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.startsWith("/updateAndroid/") || path.startsWith("/gameRule/")) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                if (name.equals("md5.txt")) {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, byte[]> f : files.entrySet()) sb.append(md5(f.getValue())).append('|').append(f.getKey()).append('\n');
                    send(ex, 200, "text/plain", sb.toString());
                } else if (files.containsKey(name)) {
                    send(ex, 200, "application/octet-stream", files.get(name));
                } else {
                    send(ex, 404, "text/plain", "no such file");
                }
            } else if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", image(path));
            } else {
                String page = Pages.page(path, p);
                if (page == null) send(ex, 404, "text/html; charset=utf-8", Pages.html("404", "<p>页面不存在</p>"));
                else if (page.startsWith("redirect:")) {
                    ex.getResponseHeaders().set("Location", page.substring(9));
                    send(ex, 302, "text/plain", "");
                } else send(ex, 200, "text/html; charset=utf-8", page);
            }
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The reply of {@link #api} for /api/<name>, 404 for an unknown name. */
    static void apiReply(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        String reply = api(path.substring(5), p, ex);
        if (reply == null) send(ex, 404, "text/plain", "unknown endpoint");
        else send(ex, 200, "text/plain; charset=utf-8", reply);
    }

    /** The CallebexApi endpoints: a StringCipher-encoded envelope, or null for an unknown one. */
    static String api(String name, Map<String, String> p, HttpExchange ex) throws Exception {
        Map<String, Object> user = findUser("uid", p.get("uid"));
        long now = now();
        switch (name) {
            case "getCurrentTimestamp":
                return ok(obj("timestamp", now));
            case "registerGuest": {
                String mac = p.getOrDefault("mac", "");
                if (mac.isEmpty()) return fail(1, "设备信息缺失");
                Map<String, Object> guest = findUser("guest_mac", mac);
                boolean isNew = guest == null;
                if (isNew) guest = createUser(obj("guest_mac", mac, "username", "游客" + mac.substring(Math.max(0, mac.length() - 4))));
                return ok(obj("uid", str(guest.get("uid")), "is_new", isNew ? 1 : 0));
            }
            case "loginWithMac": {
                if (!fresh(p)) return fail(1003, "请求已过期，请校准手机时间");
                Map<String, Object> guest = findUser("guest_mac", p.getOrDefault("mac", ""));
                return guest == null ? fail(1001, "设备未注册") : ok(login(guest, false));
            }
            case "loginUser": {
                if (!fresh(p)) return fail(1003, "请求已过期，请校准手机时间");
                String type = p.getOrDefault("login_type", "");
                Map<String, Object> u;
                if (type.equals("5")) {
                    u = p.getOrDefault("token", "").isEmpty() ? null : findUser("token", p.get("token"));
                    if (u == null) return fail(1002, "登录已失效，请重新登录");
                } else {
                    u = findUser(type.equals("2") ? "email" : "phone", p.getOrDefault("username", ""));
                    if (u == null || !str(u.get("password")).equals(p.get("password"))) return fail(1004, "账号或密码错误");
                }
                return ok(login(u, false));
            }
            case "loginByPhone": {
                if (!checkSms(p)) return fail(1005, "验证码错误或已过期");
                Map<String, Object> u = findUser("phone", p.get("phone"));
                boolean isNew = u == null;
                if (isNew) u = createUser(obj("phone", p.get("phone"), "country_code", p.getOrDefault("country_code", "86"), "username", p.get("phone")));
                return ok(login(u, isNew));
            }
            case "loginConnect": {
                String provider = p.getOrDefault("provider", "");
                String identity = provider.equals("alipay") ? p.get("auth_code") : p.get("identity");
                if (!Arrays.asList("wechat", "qq", "honor", "alipay").contains(provider) || identity == null || identity.isEmpty() || identity.equals("null")) {
                    return fail(1006, "第三方授权信息无效");
                }
                Map<String, Object> u = findUser(provider, identity);
                boolean isNew = u == null;
                if (isNew) u = createUser(obj(provider, identity, "username", p.getOrDefault("nickname", provider + "用户")));
                return ok(login(u, isNew));
            }
            case "registerUser": {
                boolean phone = "1".equals(p.get("reg_type"));
                String username = p.getOrDefault("username", "");
                if (username.isEmpty() || p.getOrDefault("password", "").length() < 6) return fail(1, "账号或密码格式错误");
                if (findUser(phone ? "phone" : "email", username) != null) return fail(2, "该账号已注册");
                if (phone && !checkSms(obj2("country_code", p.get("country_code"), "phone", username, "code", p.get("checkcode")))) return fail(1005, "验证码错误或已过期");
                Map<String, Object> u = createUser(obj(phone ? "phone" : "email", username, "country_code", p.getOrDefault("country_code", ""),
                        "username", username, "password", passwordHash(p.get("password"))));
                return ok(obj("uid", str(u.get("uid"))));
            }
            case "checkCode":
                if (findUser("phone", p.getOrDefault("phone", "")) != null) return fail(2, "该手机号已注册");
                return sendSms(p, "注册");
            case "requestPhoneCode":
            case "requestVoiceCode": {
                String kind = name.equals("requestVoiceCode") ? "语音验证码" : "登录/绑定";
                if (!p.containsKey("signature")) return sendSms(p, kind);
                return signedSms(p, kind);
            }
            case "requestResetPwdCode":
                if (findUser("phone", p.getOrDefault("phone", "")) == null) return fail(1, "该手机号未注册");
                return sendSms(p, "找回密码");
            case "resetPwdByPhone": {
                Map<String, Object> u = findUser("phone", p.getOrDefault("phone", ""));
                if (u == null) return fail(1, "该手机号未注册");
                if (!checkSms(obj2("country_code", p.get("country_code"), "phone", p.get("phone"), "code", p.get("checkcode")))) return fail(1005, "验证码错误或已过期");
                if (p.getOrDefault("password", "").length() < 6) return fail(1, "密码至少6位");
                u.put("password", passwordHash(p.get("password")));
                u.put("token", "");
                save();
                return ok(obj());
            }
            case "preUpdatePhone":
                if (user == null) return fail(1001, "用户不存在");
                if (!p.getOrDefault("phone", "").equals(str(user.get("phone")))) return sign(failJson(1, "手机号与账号不符"));
                return signedSms(p, "1".equals(p.get("voice")) ? "语音验证码(更换手机号)" : "更换手机号");
            case "confirmUpdatePhone":
                if (user == null) return fail(1001, "用户不存在");
                if (!checkSms(p)) return fail(1005, "验证码错误或已过期");
                user.put("phone_change_allowed_at", now);
                save();
                return ok(obj());
            case "bindPhone": {
                if (user == null) return fail(1001, "用户不存在");
                String phone = p.getOrDefault("phone", "");
                Map<String, Object> other = findUser("phone", phone);
                if (other != null && other != user) return fail(1009, "该手机号已绑定其他账号");
                // Changing a bound number needs the old number's code first (confirmUpdatePhone).
                if (!str(user.get("phone")).isEmpty() && now - ((Number) user.getOrDefault("phone_change_allowed_at", 0L)).longValue() > 600) {
                    return fail(1010, "请先验证原手机号");
                }
                if (!checkSms(p)) return fail(1005, "验证码错误或已过期");
                user.put("phone", phone);
                user.put("country_code", p.getOrDefault("country_code", "86"));
                user.put("phone_change_allowed_at", 0L);
                save();
                log("phone bound uid=" + user.get("uid") + " " + phone);
                return ok(userInfo(user));
            }
            case "cancelAccount":
                if (user == null || !p.getOrDefault("token", "").equals(str(user.get("token")))) return fail(1002, "登录已失效，请重新登录");
                list(state.get("users")).remove(user);
                save();
                log("account deleted uid=" + user.get("uid"));
                return ok(obj());
            case "unbindPhone":
                if (user == null) return fail(1001, "用户不存在");
                if (!checkSms(p)) return fail(1005, "验证码错误或已过期");
                user.put("phone", "");
                user.put("token", "");
                save();
                return ok(obj());
            case "bindWechat":
            case "bindAlipay": {
                if (user == null) return fail(1001, "用户不存在");
                String provider = name.equals("bindWechat") ? "wechat" : "alipay";
                String identity = provider.equals("alipay") ? p.get("auth_code") : p.get("identity");
                if (identity == null || identity.isEmpty() || identity.equals("null")) return fail(1006, "授权信息无效");
                Map<String, Object> other = findUser(provider, identity);
                if (other != null && other != user) return fail(1007, provider.equals("wechat") ? "该微信已绑定其他账号" : "该支付宝已绑定其他账号");
                user.put(provider, identity);
                save();
                return ok(userInfo(user));
            }
            case "unbindWechat":
            case "unbindAlipay":
                if (user == null) return fail(1001, "用户不存在");
                if (p.containsKey("code") && !checkSms(p)) return fail(1005, "验证码错误或已过期");
                user.put(name.equals("unbindWechat") ? "wechat" : "alipay", "");
                save();
                return ok(obj());
            case "getAlipayAuthInfo":
                return ok(obj("auth_info", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&app_id=YOUR_ALIPAY_APP_ID"
                        + "&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + randomDigits(16)));
            case "reportEnd":
                if (user != null && "2".equals(p.get("type"))) {
                    user.put("token", "");
                    save();
                    log("logout uid=" + user.get("uid"));
                }
                return ok(obj());
            case "getUserInfo":
                if (user == null) return fail(1001, "用户不存在");
                return ok(userInfo(user));
            case "heartbeatWithCallback":
                if (user == null) return fail(1001, "用户不存在");
                return ok(obj("is_today_register", registerDays(user) == 1 ? 1 : 0));
            case "postStartParameter":
                return ok(obj("need_bind_phone_or_wechat", 0));
            case "checkSplash":
                return ok(obj("show", bool("splash_show"), "chuanshanjia_probability", 100, "chuanshanjia_splash_probability", 100,
                        "satisfaction_open", num("satisfaction_open"),
                        "interstitial_settings", obj("accelerator", bool("interstitial_accelerator"), "game", bool("interstitial_game"),
                                "purchase", bool("interstitial_purchase"), "me", bool("interstitial_me"))));
            case "getBannerSettings":
                return ok(obj("enable", num("banner_enable"), "bannerImageUrl", "/images/banner.png", "bannerTargetUrl", base + "/x58/xmobile/wap-pay"));
            case "getPhoneUpdateConfig": {
                String latest = config.getProperty("latest_version");
                boolean newer = compareVersions(latest, p.getOrDefault("version", "0")) > 0;
                String file = "callebex-" + latest + ".apk";
                return ok(obj("isUpdate", newer ? 1 : 0, "useable", 1 - num("update_force"), "updatedAt", date(now),
                        "updatedContent", config.getProperty("update_content"), "updatedVersion", latest,
                        "updatedSize", files.containsKey(file) ? String.format("%.1fM", files.get(file).length / 1048576.0) : "0M",
                        "update_url", base + "/updateAndroid/" + file));
            }
            case "getPhoneInfo":
                return ok(obj("link", base + "/notice"));
            case "connectCustom":
                return ok(obj("mail", config.getProperty("service_mail"), "title", config.getProperty("service_title"), "content", config.getProperty("service_content")));
            case "getCouponCount":
                if (user == null) return fail(1001, "用户不存在");
                return ok(obj("count", list(user.get("coupons")).size()));
            case "getInvitationConfig": {
                int display = num("invite_display");
                return ok(obj("android_homepage_page_display", display, "android_package_page_display", display, "android_profile_page_display", display,
                        "invite_reward", num("invite_reward"), "acc_reward", num("acc_reward")));
            }
            case "getInvitationInfo":
                return ok(obj("one", "分享邀请链接给好友", "two", "好友通过链接注册并登录", "three", "双方各得" + num("invite_reward") + "小时加速时长",
                        "hours", String.valueOf(num("invite_reward")), "image_url", base + "/images/invite.png", "is_open", config.getProperty("invite_open"),
                        "rule", "每成功邀请一位新用户，获得" + num("invite_reward") + "小时；好友首次加速后再得" + num("acc_reward") + "小时。"));
            case "getInvitationRecord": {
                if (user == null) return fail(1001, "用户不存在");
                List<Object> invites = list(user.get("invites"));
                List<Object> record = new ArrayList<>();
                long hours = 0;
                for (Object o : invites) {
                    Map<String, Object> i = map(o);
                    record.add(obj("date", i.get("date"), "name", i.get("name")));
                    hours += ((Number) i.getOrDefault("hours", 0L)).longValue();
                }
                return ok(obj("hours", String.valueOf(hours), "sum", String.valueOf(invites.size()), "record", record));
            }
            case "reportFirstShare":
                if (user == null) return fail(1001, "用户不存在");
                user.put("shares", ((Number) user.getOrDefault("shares", 0L)).longValue() + 1);
                save();
                return ok(obj("info_title", "一起来加速", "info_text", "注册即送" + num("send_hours_register") + "小时加速时长",
                        "info_url", base + "/m/invite?uid=" + user.get("uid"), "info_img", base + "/images/share.png"));
            case "getGamesJsonQuick": {
                Map<String, Object> codes = map(state.get("download_codes"));
                String mac = p.getOrDefault("mac", "");
                Map<String, Object> code = map(codes.get(mac));
                if (code == null || ((Number) code.get("expire")).longValue() < now) {
                    code = obj("key", randomDigits(8), "expire", now + 24 * 3600);
                    codes.put(mac, code);
                    save();
                }
                return ok(obj("down_key", code.get("key"), "down_expire_date", date(((Number) code.get("expire")).longValue())));
            }
            case "getGameService": {
                List<Object> result = new ArrayList<>();
                for (Map<String, Object> game : games) {
                    if (game.get("service") != null) result.add(obj("gid", str(game.get("game_id")), "service_json", game.get("service")));
                }
                return ok(result);
            }
            case "getGameDownload": {
                Map<String, Object> game = findGame(p.get("gid"));
                if (game == null) return fail(1, "游戏不存在");
                if (str(game.get("game_download_url")).isEmpty()) return fail(1, "该游戏暂无下载地址");
                return ok(obj("download_type", "browser", "download_url", game.get("game_download_url")));
            }
            case "reportGame":
                list(state.get("reported_games")).add(obj("uid", p.get("uid"), "game_name", p.get("game_name"), "package_name", p.get("package_name"), "time", date(now)));
                save();
                log("reported game: " + p.get("game_name") + " (" + p.get("package_name") + ")");
                return ok(obj());
            case "queryIpInformation": {
                Matcher m = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}").matcher(p.getOrDefault("content", ""));
                if (!m.find()) return fail(1, "无法识别的地址");
                String[] info = ipInfo(m.group());
                return ok(obj("user_ip_info_country", info[0], "user_ip_info_province", info[1], "user_ip_info_city", info[2],
                        "user_ip_info_provider", info[3], "user_ip_info_line", info[4], "user_ip_info_address", m.group()));
            }
            case "getStartList":
                return startList(user, p);
            case "reportSpeedStop":
                log("flow " + p.get("flowId") + " stopped by uid=" + p.get("uid"));
                return ok(obj());
            case "createWxpayOrder": {
                if (user == null) return fail(1001, "用户不存在");
                Map<String, Object> order = createOrder(user, "wxpay", product(0));
                return ok(wxPayParams(order));
            }
            case "createPubgOrder":
            case "applyPubgAccount": {
                if (user == null) return fail(1001, "用户不存在");
                Map<String, Object> order = createOrder(user, "alipay", new String[]{"pubg", "PUBG 账号", "9.9", "0"});
                return ok(obj("orderId", order.get("id"), "url", base + "/x58/alipay?order_id=" + order.get("id")));
            }
            case "checkPurchasePopup":
                if (user == null) return fail(1001, "用户不存在");
                return ok(obj("show", bool("purchase_popup") && expired(user)));
            case "checkAlipaySubscription": {
                Map<String, Object> order = findOrder(p.get("order_id"));
                if (order == null) return fail(1, "订单不存在");
                return ok(obj("status", order.get("status"), "orderId", order.get("id")));
            }
            case "reportPurchase":
                log("purchase reported, not verified here: " + p.get("purchase_token"));
                return ok(obj("verified", false));
            default:
                // Reports and events (including the legacy core's traffic, delay and heartbeat
                // reports): kept in the log.
                if (name.toLowerCase().contains("report") || name.toLowerCase().contains("heartbeat")) {
                    log("report " + name + ": " + p);
                    return ok(obj());
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    static Map<String, Object> createUser(Map<String, Object> fields) throws IOException {
        long uid = ((Number) state.get("next_uid")).longValue();
        state.put("next_uid", uid + 1);
        long now = now();
        Map<String, Object> u = obj("uid", uid, "username", "", "phone", "", "country_code", "86", "email", "", "password", "",
                "wechat", "", "qq", "", "alipay", "", "honor", "", "guest_mac", "", "token", "", "token_time", 0L,
                "registered_at", now, "expire_at", now + num("send_hours_register") * 3600L, "is_buy", 0, "product_id", "", "product_name", "",
                "logins", 0L, "day2_gift", false, "coupons", new ArrayList<>(), "invites", new ArrayList<>(),
                "pubg", obj("email", "", "email_password", "", "game_password", "", "show", false, "show_times", 0,
                        "purchase_enable", true, "invite_enable", true, "ad_enable", false, "subscription_enable", false));
        u.putAll(fields);
        list(state.get("users")).add(u);
        save();
        log("new account uid=" + uid + " " + fields);
        return u;
    }

    static Map<String, Object> findUser(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Object o : list(state.get("users"))) {
            Map<String, Object> u = map(o);
            if (value.equals(str(u.get(field)))) return u;
        }
        return null;
    }

    /** Issues a new token; the reply fields of every login. */
    static Map<String, Object> login(Map<String, Object> u, boolean isNew) throws IOException {
        long logins = ((Number) u.get("logins")).longValue();
        u.put("logins", logins + 1);
        u.put("token", randomHex(32));
        u.put("token_time", now());
        Map<String, Object> result = userInfo(u);
        result.putAll(obj("token", u.get("token"), "is_new", isNew || logins == 0 ? 1 : 0, "is_first", logins == 0 ? 1 : 0,
                "is_repeat", 0, "arboard", "0", "notice", obj(), "pop_position", new ArrayList<>(), "pop_act", obj()));
        save();
        log("login uid=" + u.get("uid"));
        return result;
    }

    /** getUserInfo's fields; grants the second day's hours once. */
    static Map<String, Object> userInfo(Map<String, Object> u) throws IOException {
        int days = registerDays(u);
        if (days == 2 && !Boolean.TRUE.equals(u.get("day2_gift"))) {
            u.put("day2_gift", true);
            u.put("expire_at", Math.max(now(), ((Number) u.get("expire_at")).longValue()) + num("send_hours_in_2nd_day_login") * 3600L);
            save();
            log("uid=" + u.get("uid") + " got the second day's " + num("send_hours_in_2nd_day_login") + " hours");
        }
        boolean bound = !str(u.get("phone")).isEmpty() || !str(u.get("wechat")).isEmpty() || !str(u.get("qq")).isEmpty()
                || !str(u.get("alipay")).isEmpty() || !str(u.get("honor")).isEmpty();
        return obj("uid", str(u.get("uid")), "obscure_uid", md5(("uid" + u.get("uid")).getBytes(StandardCharsets.UTF_8)).substring(0, 16),
                "username", u.get("username"), "phone", unbound(u, "phone"), "country_code", u.get("country_code"), "email", unbound(u, "email"),
                "qq", unbound(u, "qq"), "wechat", unbound(u, "wechat"), "alipay", unbound(u, "alipay"),
                "expire_date", date(((Number) u.get("expire_at")).longValue()), "is_expired", expired(u),
                "product_id", u.get("product_id"), "product_name", u.get("product_name"), "is_buy", u.get("is_buy"),
                "has_bound_phone_or_connect", bound ? 1 : 0, "has_bound_phone_or_connect_android", bound ? 1 : 0, "has_registered_poker", 0,
                "registered_at_timestamp", u.get("registered_at"), "register_days", days, "is_today_register", days == 1 ? 1 : 0,
                "send_hours_register", String.valueOf(num("send_hours_register")),
                "send_hours_in_2nd_day_login", String.valueOf(num("send_hours_in_2nd_day_login")),
                "acc_time_lt_1_minute_feedback", 0, "unread_user_task_id", 0, "pubg", u.get("pubg"));
    }

    /** An unbound contact is sent as null: the app tests these fields for null. */
    static Object unbound(Map<String, Object> u, String field) {
        return str(u.get(field)).isEmpty() ? null : u.get(field);
    }

    static boolean expired(Map<String, Object> u) {
        return ((Number) u.get("expire_at")).longValue() <= now();
    }

    static int registerDays(Map<String, Object> u) {
        LocalDate registered = new Date(((Number) u.get("registered_at")).longValue() * 1000).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) (LocalDate.now().toEpochDay() - registered.toEpochDay()) + 1;
    }

    /** The acceleration checks: a current login token, then an unexpired membership. */
    static String sessionError(Map<String, Object> u, String token) {
        if (u == null) return failJson(1001, "用户不存在");
        long age = now() - ((Number) u.get("token_time")).longValue();
        if (token == null || !token.equals(u.get("token")) || age > num("session_hours") * 3600L) return failJson(2008, "登录已过期，请重新登录");
        if (expired(u)) return failJson(-1003, "会员已到期，请续费后加速");
        return null;
    }

    static boolean fresh(Map<String, String> p) {
        try {
            return Math.abs(now() - Long.parseLong(p.getOrDefault("timestamp", "0"))) <= 300;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String passwordHash(String password) {
        // The app logs in with HashUtil.hash(password).substring(6, 14).
        return md5(password.getBytes(StandardCharsets.UTF_8)).substring(6, 14);
    }

    // ---------------------------------------------------------------- SMS codes

    static String sendSms(Map<String, String> p, String kind) {
        String phone = p.getOrDefault("phone", "");
        if (phone.length() < 5) return fail(1, "手机号格式错误");
        String code = randomDigits(6);
        smsCodes.put(p.getOrDefault("country_code", "86") + " " + phone, new String[]{code, String.valueOf(now() + num("sms_code_seconds"))});
        log("[SMS] +" + p.getOrDefault("country_code", "86") + " " + phone + " " + kind + " 验证码: " + code);
        return ok(obj());
    }

    /** Requests carrying signature = md5(flag + mac + rand)[7, 17] get RSA-signed replies. */
    static String signedSms(Map<String, String> p, String kind) throws Exception {
        String expected = md5((p.getOrDefault("flag", "") + p.getOrDefault("mac", "") + p.getOrDefault("rand", "")).getBytes(StandardCharsets.UTF_8)).substring(7, 17);
        if (!expected.equals(p.get("signature"))) return sign(failJson(1008, "签名校验失败"));
        return sign(StringCipher.decode(sendSms(p, kind)));
    }

    static boolean checkSms(Map<String, String> p) {
        String key = p.getOrDefault("country_code", "86") + " " + p.getOrDefault("phone", "");
        String[] entry = smsCodes.get(key);
        if (entry == null || Long.parseLong(entry[1]) < now() || !entry[0].equals(p.get("code"))) return false;
        smsCodes.remove(key);
        return true;
    }

    // ---------------------------------------------------------------- acceleration

    static Map<String, Object> findGame(String gid) {
        for (Map<String, Object> game : games) {
            if (str(game.get("game_id")).equals(gid)) return game;
            for (Object child : list(game.get("child_games"))) {
                if (str(map(child).get("game_id")).equals(gid)) return game;
            }
        }
        return null;
    }

    static String node() {
        return config.getProperty("node_host") + ":" + config.getProperty("node_port");
    }

    /** The legacy core's rule file: the game's addresses and domains go through the node. */
    static Map<String, Object> rule(Map<String, Object> game) throws IOException {
        List<Object> dest = new ArrayList<>();
        for (Object ip : list(game.get("clientGameIps"))) dest.add(obj("process", "*", "host", ip, "port", "*", "protocol", "tcp,udp", "md5", 0));
        for (Object domain : list(game.get("game_domains"))) dest.add(obj("process", "*", "host", domain, "port", "*", "protocol", "tcp,udp", "md5", 0));
        return obj("DNS", List.of(obj("server", dnsServer(), "domain", game.get("game_domains"))),
                "blacklist", List.of(obj("process", "*", "host", config.getProperty("node_host"), "port", config.getProperty("node_port"), "protocol", "udp")),
                "vni-array", List.of(obj("id", 1, "offset", 0, "flow-level", 1, "business", 1, "upstream", 1, "downstream", 1, "main_offset", 0, "dest", dest)),
                "phonePackages", game.get("phonePackages"), "gamePackages", game.get("gamePackages"),
                "supplementaryGamePackages", game.get("supplementaryGamePackages"));
    }

    static String dnsServer() throws IOException {
        String configured = config.getProperty("dns_server", "");
        if (!configured.isEmpty()) return configured;
        Path resolv = Path.of("/etc/resolv.conf");
        if (Files.exists(resolv)) {
            for (String line : Files.readAllLines(resolv)) {
                if (line.startsWith("nameserver ")) return line.substring(11).trim();
            }
        }
        return "127.0.0.53";
    }

    static Map<String, Object> ipInfoFields(String prefix, String ip) {
        String[] info = ipInfo(ip);
        return obj(prefix + "country", info[0], prefix + "province", info[1], prefix + "city", info[2], prefix + "provider", info[3], prefix + "line", info[4]);
    }

    /** country, province, city, provider, line of an address, from the ISP data file. */
    static String[] ipInfo(String ip) {
        String[] parts = ip.split("\\.");
        long value = 0;
        for (String part : parts) value = value * 256 + Long.parseLong(part);
        for (String[] range : ispRanges) {
            if (Long.parseLong(range[0]) <= value && value <= Long.parseLong(range[1]) && range.length > 3) return range[3].split("\\|");
        }
        return new String[]{"未知", "未知", "未知", "未知", "未知"};
    }

    static long newFlow(Map<String, Object> u, Map<String, Object> game, String core) throws IOException {
        long flow = ((Number) state.get("next_flow")).longValue();
        state.put("next_flow", flow + 1);
        save();
        log("flow " + flow + " (" + core + ") uid=" + u.get("uid") + " game=" + game.get("game_name"));
        return flow;
    }

    static String startList(Map<String, Object> u, Map<String, String> p) throws Exception {
        String error = sessionError(u, p.get("token"));
        if (error != null) return StringCipher.encode(error);
        Map<String, Object> game = findGame(p.get("gid"));
        if (game == null) return fail(1, "游戏不存在");
        String fileUrl = "game_" + game.get("game_id") + ".rule";
        String host = config.getProperty("node_host");
        int port = num("node_port");
        Map<String, Object> entrance = obj("ip", host, "addr", "local-1", "port", List.of(port), "token", config.getProperty("node_token"), "latency_adjustment", 0);
        entrance.putAll(ipInfoFields("ip_info_", host));
        Map<String, Object> exit = obj("addr", "1-1", "nat", host);
        exit.putAll(ipInfoFields("ip_info_", host));
        Map<String, Object> result = obj("flowId", newFlow(u, game, "legacy"), "speed_time", ((Number) u.get("expire_at")).longValue() - now(),
                "show_connection_bind_dialog", false, "disable_phone_login_remain_days", 0, "wx_work_url", "",
                "detect_ip_address", host, "detect_ip_port", num("echo_port"), "compare_ip_address", host, "compare_ip_port", num("echo_port"),
                "speed_up_report_interval_config", 60, "detect_ip_new", host,
                "fileMd5", md5(files.get(fileUrl)), "fileUrl", fileUrl,
                "config", obj("vni-array", List.of(obj("id", 1, "flow-level", "1", "upstream", 1, "downstream", 1, "main_offset", 0,
                        "entrance", List.of(entrance), "exit", List.of(exit)))));
        result.putAll(ipInfoFields("user_ip_info_", p.getOrDefault("clientIp", "127.0.0.1").isEmpty() ? "127.0.0.1" : p.getOrDefault("clientIp", "127.0.0.1")));
        return ok(result);
    }

    /** /api/v3: step1 and step2 are AES ("info" field), heartbeat and speed-end plain forms with StringCipher replies. */
    static void singBox(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/v3/start-list/step1":
            case "/api/v3/start-list/step2": {
                Map<String, Object> req = map(Json.parse(aesDecrypt(p.getOrDefault("info", ""))));
                log("  info: " + redact(req));
                String reply = path.endsWith("step1") ? step1(req) : step2(req);
                send(ex, 200, "text/plain", aesEncrypt(reply));
                return;
            }
            case "/api/v3/heartbeat": {
                Map<String, Object> u = findUser("uid", p.get("uid"));
                if (u == null) {
                    send(ex, 200, "text/plain", fail(1001, "用户不存在"));
                } else if (expired(u)) {
                    send(ex, 200, "text/plain", fail(-1003, "会员已到期"));
                } else {
                    send(ex, 200, "text/plain", ok(obj("authentication_code", 100000 + RANDOM.nextInt(900000))));
                }
                return;
            }
            case "/api/v3/speed-end":
                log("flow " + p.get("flowId") + " ended (sing-box) uid=" + p.get("uid"));
                send(ex, 200, "text/plain", ok(obj()));
                return;
            default: // e.g. the LEGACY core's delay, traffic and heartbeat reports: logged as the other reports
                apiReply(ex, path, p);
        }
    }

    static String step1(Map<String, Object> req) throws IOException {
        Map<String, Object> u = findUser("uid", str(req.get("uid")));
        String error = sessionError(u, str(req.get("token")));
        if (error != null) return error;
        Map<String, Object> game = findGame(str(req.get("gid")));
        if (game == null) return failJson(1, "游戏不存在");
        String token = randomHex(24);
        ruleTokens.put(token, obj("uid", str(req.get("uid")), "game", game, "expire", now() + 600));
        return okJson(obj("rule_token", token, "entrances", List.of(config.getProperty("node_host"))));
    }

    static String step2(Map<String, Object> req) throws IOException {
        Map<String, Object> entry = ruleTokens.remove(str(req.get("rule_token")));
        if (entry == null || ((Number) entry.get("expire")).longValue() < now() || !entry.get("uid").equals(str(req.get("uid")))) {
            return failJson(1009, "rule_token 无效或已过期");
        }
        Map<String, Object> u = findUser("uid", str(req.get("uid")));
        if (u == null) return failJson(1001, "用户不存在");
        if (expired(u)) return failJson(-1003, "会员已到期，请续费后加速");
        // The entrance with the lowest delay measured by the client.
        String entrance = null;
        double best = Double.MAX_VALUE;
        for (Object o : list(req.get("latencies"))) {
            Map<String, Object> l = map(o);
            double delay = ((Number) l.get("avg_delay")).doubleValue();
            if (delay >= 0 && delay < best) {
                best = delay;
                entrance = str(l.get("ip"));
            }
        }
        if (entrance == null) entrance = config.getProperty("node_host");
        Map<String, Object> game = map(entry.get("game"));
        List<Object> packages = new ArrayList<>(list(game.get("gamePackages")));
        packages.addAll(list(game.get("supplementaryGamePackages")));
        Map<String, Object> singbox = obj(
                "log", obj("level", "info"),
                "inbounds", List.of(obj("type", "tun", "tag", "tun-in", "address", List.of("172.19.0.1/30"), "mtu", 1500,
                        "auto_route", true, "stack", "system", "include_package", packages)),
                "outbounds", List.of(obj("type", config.getProperty("singbox_outbound", "socks"), "tag", "proxy", "server", entrance, "server_port", num("node_port")),
                        obj("type", "direct", "tag", "direct")),
                "route", obj("rules", List.of(obj("package_name", packages, "outbound", "proxy")), "final", "direct"));
        return okJson(obj("singbox_config", Json.write(singbox), "flow_id", newFlow(u, game, "sing-box")));
    }

    // ---------------------------------------------------------------- orders

    /** id, name, price, days of the n-th VIP card. */
    static String[] product(int n) {
        return config.getProperty("products").split(",")[n].split("\\|");
    }

    static Map<String, Object> createOrder(Map<String, Object> u, String pay, String[] product) throws IOException {
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomDigits(6);
        // Status 1: waiting for payment. Nothing pays here, so it never changes.
        Map<String, Object> order = obj("id", id, "uid", str(u.get("uid")), "pay", pay, "product_id", product[0], "product_name", product[1],
                "price", product[2], "days", product[3], "status", 1, "created", date(now()));
        list(state.get("orders")).add(order);
        save();
        log("order " + id + " (" + pay + ", " + product[1] + " ¥" + product[2] + ") for uid=" + u.get("uid") + ", unpaid");
        return order;
    }

    static Map<String, Object> findOrder(String id) {
        for (Object o : list(state.get("orders"))) {
            if (str(map(o).get("id")).equals(id)) return map(o);
        }
        return null;
    }

    static Map<String, Object> wxPayParams(Map<String, Object> order) {
        Map<String, Object> params = new TreeMap<>(obj("appid", config.getProperty("wx_appid"), "partnerid", config.getProperty("wx_partnerid"),
                "prepayid", "wx" + order.get("id"), "package", "Sign=WXPay", "noncestr", randomHex(16), "timestamp", String.valueOf(now())));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        params.put("sign", md5((signed + "key=" + config.getProperty("pay_key")).getBytes(StandardCharsets.UTF_8)).toUpperCase());
        Map<String, Object> result = new LinkedHashMap<>(params);
        result.put("params", new LinkedHashMap<>(params));
        result.put("orderId", order.get("id"));
        return result;
    }

    static String alipayOrderInfo(Map<String, Object> order) {
        return "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + order.get("id")
                + "&total_amount=" + order.get("price") + "&subject=" + URLEncoder.encode(str(order.get("product_name")), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- replies and encodings

    static String okJson(Object result) {
        return Json.write(obj("code", 0, "msg", "success", "result", result));
    }

    static String failJson(int code, String msg) {
        return Json.write(obj("code", code, "msg", msg, "result", obj()));
    }

    static String ok(Object result) {
        return StringCipher.encode(okJson(result));
    }

    static String fail(int code, String msg) {
        return StringCipher.encode(failJson(code, msg));
    }

    /** RSA with the server's private key (PKCS#1 type 1, 245-byte blocks), as StringCipher.decrypt reads it. */
    static String sign(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += 245) out.write(cipher.doFinal(data, off, Math.min(245, data.length - off)));
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Base64 without padding of IV + AES/CBC/PKCS5 ciphertext. */
    static String aesEncrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SINGBOX_KEY, new IvParameterSpec(iv));
        byte[] ct = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + ct.length);
        System.arraycopy(ct, 0, all, 16, ct.length);
        return Base64.getEncoder().withoutPadding().encodeToString(all);
    }

    static String aesDecrypt(String text) throws Exception {
        byte[] all = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SINGBOX_KEY, new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** The app's com.callebex.util.StringCipher encoding (a protocol encoding), ported. */
    static class StringCipher {
        static final String[] PREFIX = {"MA", "cQ", "cw", "Yw", "Zg", "dA", "aA", "bQ", "aw", "bw", "Ow"};
        static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

        static String encode(String text) {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < b.length; i++) b[i] = (byte) ~b[i];
            String body = Base64.getEncoder().encodeToString(b);
            int pad = body.indexOf('=');
            body = pad != -1 ? PREFIX[body.length() - pad] + body.substring(0, pad) : PREFIX[0] + body;
            int len = Math.max(1, RANDOM.nextInt(11));
            StringBuilder noise = new StringBuilder();
            for (int i = 0; i < len; i++) noise.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
            return PREFIX[len] + noise + body;
        }

        static String decode(String text) {
            int len = Arrays.asList(PREFIX).indexOf(text.substring(0, 2));
            String body = text.substring(2 + len);
            int pad = Arrays.asList(PREFIX).indexOf(body.substring(0, 2));
            body = body.substring(2) + "=".repeat(pad);
            body += "=".repeat((4 - body.length() % 4) % 4);
            byte[] b = Base64.getDecoder().decode(body);
            for (int i = 0; i < b.length; i++) b[i] = (byte) ~b[i];
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- helpers

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Tokens and passwords stay out of the log. */
    static String redact(Map<String, ?> p) {
        Map<String, Object> copy = new TreeMap<>(p);
        for (String key : new String[]{"token", "password", "access_token", "login_token", "info"}) {
            if (copy.containsKey(key)) copy.put(key, "***");
        }
        return copy.toString();
    }

    static synchronized void log(String line) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line;
        System.out.println(text);
        try {
            Files.writeString(dataDir.resolve("server.log"), text + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }

    static void save() throws IOException {
        Files.writeString(dataDir.resolve("state.json"), Json.write(state));
    }

    /** A plain PNG in a color of its own name (game icons, the banner, share images). */
    static byte[] image(String path) throws IOException {
        boolean wide = path.contains("banner") || path.contains("share") || path.contains("invite");
        BufferedImage img = new BufferedImage(wide ? 690 : 128, wide ? 200 : 128, BufferedImage.TYPE_INT_RGB);
        int color = path.hashCode() | 0x404040;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, (x + y) % 40 < 20 ? color : color & 0xdfdfdf);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    static int num(String key) {
        return Integer.parseInt(config.getProperty(key).trim());
    }

    static boolean bool(String key) {
        return Boolean.parseBoolean(config.getProperty(key).trim());
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> obj2(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- web pages

    static class Pages {
        static String html(String title, String body) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        }

        static String esc(Object o) {
            return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        static String page(String path, Map<String, String> p) throws Exception {
            Map<String, Object> u = findUser("uid", p.get("uid"));
            switch (path) {
                case "/":
                    return html("游戏加速器", "<p>为手机游戏选择更快的线路。</p><p><a href=\"/policies\">服务协议</a> · <a href=\"/privacy\">隐私政策</a></p>");
                case "/x56/xmobile/wap-pay":
                case "/x58/xmobile/wap-pay": {
                    if (u == null || !str(u.get("token")).equals(p.get("login_token"))) return html("会员中心", "<p>请先登录</p>");
                    StringBuilder cards = new StringBuilder("<p>会员到期时间：" + date(((Number) u.get("expire_at")).longValue()) + "</p>");
                    String[] all = config.getProperty("products").split(",");
                    for (int i = 0; i < all.length; i++) {
                        String[] pr = all[i].split("\\|");
                        String order = "/x58/xmobile/order?uid=" + u.get("uid") + "&product=" + i + "&pay=";
                        cards.append("<div><h3>").append(esc(pr[1])).append(" ¥").append(pr[2]).append("（").append(pr[3]).append("天）</h3>")
                                .append("<a href=\"").append(order).append("alipay\">支付宝支付</a> · <a href=\"").append(order).append("wxpay\">微信支付</a></div>");
                    }
                    cards.append("<p><a href=\"callebex://open_ad?adid=1\">看广告领时长</a></p><p><a href=\"callebex://bind_phone\">绑定账号</a></p>")
                            .append("<p><a href=\"").append(base).append("/policies/jump_to_browser\">在浏览器中查看服务协议</a></p>");
                    return html("会员中心", cards.toString());
                }
                case "/x58/xmobile/order": {
                    if (u == null) return html("会员中心", "<p>请先登录</p>");
                    String[] pr = product(Integer.parseInt(p.getOrDefault("product", "0")));
                    Map<String, Object> order = createOrder(u, p.getOrDefault("pay", "alipay"), pr);
                    if ("wxpay".equals(p.get("pay"))) {
                        return "redirect:wxpay://?data=" + URLEncoder.encode(Json.write(wxPayParams(order)), StandardCharsets.UTF_8);
                    }
                    return "redirect:callebex://alipay_pay?orderInfo=" + alipayOrderInfo(order);
                }
                case "/x58/alipay": {
                    Map<String, Object> order = findOrder(p.get("order_id"));
                    if (order == null) return html("订单", "<p>订单不存在</p>");
                    return html("订单 " + esc(order.get("id")), "<p>" + esc(order.get("product_name")) + " ¥" + esc(order.get("price")) + "，状态："
                            + (((Number) order.get("status")).intValue() == 1 ? "待支付" : "已支付") + "</p><p><a href=\"callebex://alipay_pay?orderInfo="
                            + esc(alipayOrderInfo(order)) + "\">支付宝支付</a></p>");
                }
                case "/x58/pubg": {
                    if (u == null) return html("PUBG 账号", "<p>请先登录</p>");
                    Map<String, Object> pubg = map(u.get("pubg"));
                    if (str(pubg.get("email")).isEmpty()) {
                        return html("PUBG 账号", "<p>您还没有 PUBG 账号。</p><p><a href=\"/x58/pubg-guide\">注册教程</a></p>");
                    }
                    return html("PUBG 账号", "<p>邮箱：" + esc(pubg.get("email")) + "</p><p>邮箱密码：" + esc(pubg.get("email_password"))
                            + "</p><p>游戏密码：" + esc(pubg.get("game_password")) + "</p>");
                }
                case "/x58/pubg-guide":
                    return html("PUBG 账号注册教程", "<ol><li>打开游戏，选择邮箱注册</li><li>填写邮箱并获取验证码</li><li>设置游戏密码后登录</li></ol>");
                case "/x58/code":
                    return html("兑换码", "<form action=\"/x58/code/redeem\"><input type=\"hidden\" name=\"uid\" value=\"" + esc(p.get("uid"))
                            + "\"><input name=\"code\" placeholder=\"请输入兑换码\"><button type=\"submit\">兑换</button></form>");
                case "/x58/code/redeem": {
                    Map<String, Object> codes = map(state.get("exchange_codes"));
                    Object hours = codes.get(p.getOrDefault("code", ""));
                    if (u == null || hours == null) return html("兑换码", "<p>兑换码无效或已使用</p>");
                    codes.remove(p.get("code"));
                    u.put("expire_at", Math.max(now(), ((Number) u.get("expire_at")).longValue()) + ((Number) hours).longValue() * 3600);
                    save();
                    log("uid=" + u.get("uid") + " redeemed a code for " + hours + " hours");
                    return html("兑换码", "<p>兑换成功，获得" + hours + "小时</p>");
                }
                case "/client/feedback/mobile.html":
                    return html("问题反馈", "<form action=\"/client/feedback/submit\" method=\"post\"><input type=\"hidden\" name=\"uid\" value=\""
                            + esc(p.get("uid")) + "\"><input type=\"hidden\" name=\"game_id\" value=\"" + esc(p.get("game_id"))
                            + "\"><textarea name=\"content\" placeholder=\"请描述您遇到的问题\"></textarea><input name=\"contact\" placeholder=\"联系方式\">"
                            + "<button type=\"submit\">提交</button></form>");
                case "/client/feedback/submit":
                    list(state.get("feedback")).add(obj("uid", p.get("uid"), "game_id", p.get("game_id"), "content", p.get("content"), "contact", p.get("contact"), "time", date(now())));
                    save();
                    log("feedback from uid=" + p.get("uid") + ": " + p.get("content"));
                    return html("问题反馈", "<p>提交成功，感谢您的反馈</p>");
                case "/m/invite":
                    return html("邀请好友", "<p>邀请好友注册，双方各得" + num("invite_reward") + "小时加速时长。</p><p>您的邀请码：" + esc(p.get("uid")) + "</p>");
                case "/coupon": {
                    List<Object> coupons = u == null ? new ArrayList<>() : list(u.get("coupons"));
                    StringBuilder sb = new StringBuilder();
                    for (Object c : coupons) sb.append("<p>").append(esc(map(c).get("title"))).append("</p>");
                    return html("我的优惠券", coupons.isEmpty() ? "<p>暂无优惠券</p>" : sb.toString());
                }
                case "/kefu":
                    return html("联系客服", "<p>邮箱：" + esc(config.getProperty("service_mail")) + "</p><p><a href=\"/client/feedback/mobile.html\">问题反馈</a></p>");
                case "/notice":
                    return html("公告", "<p>欢迎使用游戏加速器。加速前请先选择游戏区服。</p>");
                case "/policies":
                    return html("服务协议", "<p>使用本应用即表示您同意本协议。本应用为游戏提供网络加速服务，会员时长按购买或赠送的时长计算。</p>");
                case "/privacy":
                    return html("隐私政策", "<p>我们仅收集提供加速服务所需的设备标识、应用版本和加速日志，用于登录、加速和问题排查。</p>");
                case "/children-policy":
                    return html("儿童个人信息保护规则", "<p>未满十四周岁的儿童应在监护人同意和指导下使用本应用。</p>");
                case "/auto-renew":
                    return html("自动续费服务协议", "<p>开通自动续费后，会员到期前将按所选套餐自动扣费，可随时在支付平台取消。</p>");
                default:
                    if (path.startsWith("/x58/question")) {
                        return html("防断线设置", "<ol><li>允许应用自启动</li><li>关闭电池优化</li><li>在最近任务中锁定本应用</li></ol>");
                    }
                    if (path.startsWith("/download/")) {
                        Map<String, Object> game = findGame(path.substring(10));
                        return game == null ? null : html(esc(game.get("game_name")) + " 下载", "<p>请前往应用商店搜索“" + esc(game.get("game_name")) + "”下载安装。</p>");
                    }
                    return null;
            }
        }
    }

    // ---------------------------------------------------------------- JSON

    /** A small JSON reader and writer: objects are LinkedHashMaps, arrays Lists, numbers Long or Double. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new IllegalArgumentException("trailing text at " + j.i);
            return v;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String key = string();
                    ws();
                    expect(':');
                    m.put(key, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return true;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return false;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) Double.parseDouble(n) : (Object) Long.parseLong(n);
        }

        void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        static void write(Object v, StringBuilder sb) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) sb.append(',');
                    first = false;
                    write(o, sb);
                }
                sb.append(']');
            } else if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(v);
            }
        }
    }
}
