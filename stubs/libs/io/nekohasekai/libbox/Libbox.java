// Stand-in for sing-box libbox's Libbox entry points: setup, config check, auth code, new service.
package io.nekohasekai.libbox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Libbox {
    private static final List<String> INBOUND_TYPES = Arrays.asList(
            "tun", "mixed", "socks", "http", "direct", "redirect", "tproxy", "shadowsocks", "vmess",
            "trojan", "naive", "hysteria", "hysteria2", "vless", "tuic", "shadowtls");
    private static final List<String> OUTBOUND_TYPES = Arrays.asList(
            "direct", "block", "dns", "selector", "urltest", "socks", "http", "shadowsocks", "vmess",
            "trojan", "wireguard", "hysteria", "hysteria2", "vless", "shadowtls", "tuic", "tor", "ssh");

    private static SetupOptions setupOptions;
    private static volatile long authCode;

    public static synchronized void setup(SetupOptions options) throws Exception {
        if (options == null || options.basePath.isEmpty()) throw new Exception("setup: base path is empty");
        for (String path : new String[]{options.basePath, options.workingPath, options.tempPath}) {
            if (!path.isEmpty()) new File(path).mkdirs();
        }
        setupOptions = options;
    }

    public static void setAuthCode(long code) {
        authCode = code;
    }

    public static void checkConfig(String config) throws Exception {
        parseConfig(config);
    }

    /** Needs setup and an auth code first; the config is checked again. */
    public static BoxService newService(String config, PlatformInterface platform) throws Exception {
        synchronized (Libbox.class) {
            if (setupOptions == null) throw new Exception("libbox is not set up");
        }
        if (authCode <= 0) throw new Exception("auth code is not set");
        if (platform == null) throw new Exception("missing platform interface");
        return new BoxService(parseConfig(config), platform);
    }

    /**
     * This stub checks only the JSON shape, the inbound and outbound types, unique tags and the
     * route's outbound references. The library decodes every option into typed structures, so
     * errors in other fields also fail there.
     */
    static JSONObject parseConfig(String config) throws Exception {
        if (config == null || config.trim().isEmpty()) throw new Exception("decode config: empty");
        Object root;
        try {
            root = JSON.parse(config);
        } catch (RuntimeException e) {
            throw new Exception("decode config: " + e.getMessage(), e);
        }
        if (!(root instanceof JSONObject)) throw new Exception("decode config: not a JSON object");
        JSONObject options = (JSONObject) root;
        checkList(options, "inbounds", INBOUND_TYPES);
        Set<String> outboundTags = checkList(options, "outbounds", OUTBOUND_TYPES);
        Object route = options.get("route");
        if (route != null) {
            if (!(route instanceof JSONObject)) throw new Exception("decode config: route is not an object");
            checkRules(((JSONObject) route).get("rules"), outboundTags);
            String fin = ((JSONObject) route).getString("final");
            if (fin != null && !fin.isEmpty() && !outboundTags.contains(fin)) {
                throw new Exception("route: final outbound not found: " + fin);
            }
        }
        JSONObject tun = tunInbound(options);
        if (tun != null) BoxService.tunOptions(tun);
        return options;
    }

    /** Each item is an object of a known type; returns the tags, which must be unique. */
    private static Set<String> checkList(JSONObject options, String field, List<String> types) throws Exception {
        Set<String> tags = new HashSet<>();
        Object value = options.get(field);
        if (value == null) return tags;
        if (!(value instanceof JSONArray)) throw new Exception("decode config: " + field + " is not an array");
        for (Object item : (JSONArray) value) {
            if (!(item instanceof JSONObject)) throw new Exception("decode config: " + field + " item is not an object");
            Object type = ((JSONObject) item).get("type");
            if (!(type instanceof String) || !types.contains(type)) {
                throw new Exception(field + ": unknown type: " + type);
            }
            String tag = ((JSONObject) item).getString("tag");
            if (tag != null && !tag.isEmpty() && !tags.add(tag)) throw new Exception(field + ": duplicate tag: " + tag);
        }
        return tags;
    }

    private static void checkRules(Object rules, Set<String> outboundTags) throws Exception {
        if (rules == null) return;
        if (!(rules instanceof JSONArray)) throw new Exception("decode config: rules is not an array");
        for (Object item : (JSONArray) rules) {
            if (!(item instanceof JSONObject)) throw new Exception("decode config: rule is not an object");
            JSONObject rule = (JSONObject) item;
            String outbound = rule.getString("outbound");
            if (outbound != null && !outboundTags.contains(outbound)) {
                throw new Exception("route: outbound not found: " + outbound);
            }
            checkRules(rule.get("rules"), outboundTags);
        }
    }

    static JSONObject tunInbound(JSONObject options) {
        JSONArray inbounds = options.getJSONArray("inbounds");
        if (inbounds == null) return null;
        for (int i = 0; i < inbounds.size(); i++) {
            JSONObject inbound = inbounds.getJSONObject(i);
            if ("tun".equals(inbound.getString("type"))) return inbound;
        }
        return null;
    }
}
