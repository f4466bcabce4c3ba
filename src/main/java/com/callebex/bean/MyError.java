/*
 * A report fixed at construction: there are no setters, so each field keeps the constructor's
 * value, and the getters expose the values under the names uid, gameId, mac, version, type, msg
 * and code.
 */
package com.callebex.bean;

/**
 * 客户端错误上报内容（CrashHandler.reportError 以 JSON 发给 reportClientErrorDefault）。
 */
public class MyError {
    private int uid;
    private int gameId;
    private String mac;
    private String version;
    private int type;
    private String msg;
    private String code;

    /**
     * Arguments follow the field order and are stored without checks.
     */
    public MyError(int uid, int gameId, String mac, String version, int type, String msg, String code) {
        this.uid = uid;
        this.gameId = gameId;
        this.mac = mac;
        this.version = version;
        this.type = type;
        this.msg = msg;
        this.code = code;
    }

    public int getUid() { return uid; }
    public int getGameId() { return gameId; }
    public String getMac() { return mac; }
    public String getVersion() { return version; }
    public int getType() { return type; }
    public String getMsg() { return msg; }
    public String getCode() { return code; }
}
