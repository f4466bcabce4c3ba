package com.callebex.base;

/**
 * 安装归因（AppsFlyer 转化数据里的 campaign、media_source）；未收到时为 null。
 */
public class AttributionInfo {
    public static String campaign;
    public static String mediaSource;
}
