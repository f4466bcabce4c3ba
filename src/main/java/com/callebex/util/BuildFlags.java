/*
 * Holds named boolean constants, an AppLogger instance fetched by getInstance when the class first
 * loads, and a mutable isGooglePlay flag that starts false.
 */
package com.callebex.util;

public class BuildFlags {

    public static final boolean DISABLED_FLAG = false;
    public static final boolean ENABLED_FLAG = true;
    public static final boolean OFF_FLAG = false;
    public static final boolean ACTIVE_FLAG = true;
    public static final boolean INACTIVE_FLAG = false;

    public static AppLogger sharedConfig=AppLogger.getInstance();;
    public  static  boolean isGooglePlay=false;
}
