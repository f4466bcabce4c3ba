/*
 * App-wide mutable static settings: the strings start empty, adIndex starts at zero, and adConfig
 * starts as a fresh AdConfigBean.
 */
package com.callebex.base;

import com.callebex.bean.AdConfigBean;

public class AppConfig {

    public static String channelName="";
    public static String version="";
    public static String deviceId="";
    public static int adIndex =0;

    public static AdConfigBean adConfig=new AdConfigBean();

}
