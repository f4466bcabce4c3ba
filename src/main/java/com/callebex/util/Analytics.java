/*
 * Static tracking entry points for page views, named events and JSON events. logEvent passes its
 * name first to trackEvent and then to setUserIdBundle, which puts CallebexApplication.uid into a
 * new Bundle under "uid".
 */
package com.callebex.util;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.callebex.gameaccelerater.CallebexApplication;

public class Analytics {

    public static void trackPageView(Activity activity, String title){

    }

    public static void trackEvent(String name) {

    }


    public static void trackJsonEvent(JSONObject args){

    }

  public static void logEvent(String eventName){
      trackEvent(eventName);
      setUserIdBundle(eventName);
  }
    public static void setUserIdBundle(String user){
        Bundle b=new Bundle();
        b.putString("uid",CallebexApplication.uid);

    }
}
