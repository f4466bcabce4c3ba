/*
 * Holds the WeChat app id that WXPayEntryActivity passes when creating its API.
 */
package com.callebex.gameaccelerater.wxapi;

public class WxConfig {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
