/*
 * Holds the delay-detection settings taken from the start list, unchanged once built, and passes
 * them between components as a Parcelable. Every constructor path ends in the eleven-argument
 * constructor, so orEmpty turns each null string into "" and no getter returns a null string. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them. Adding,
 * removing or reordering a field means changing both together; otherwise values shift into the
 * wrong slots.
 */
package com.ll.core.protocol.bean.detect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The delay-detection settings of the start list: the detect address (reached through the
 * accelerator), the compare address (reached directly), the report interval in minutes and the
 * user's IP information. Missing strings are kept as "".
 */
public class DetectConfigBean implements Parcelable {
    private final String detectIpAddress;
    private final int detectIpPort;
    private final String compareIpAddress;
    private final int compareIpPort;
    /**
     * Report interval in minutes; 0 in a bean built by the no-argument constructor.
     */
    private final int speedUpReportIntervalConfig;
    private final String detectIpNew;
    private final String user_ip_info_country;
    private final String user_ip_info_province;
    private final String user_ip_info_city;
    private final String user_ip_info_provider;
    private final String user_ip_info_line;

    public DetectConfigBean() {
        // Blank instance: every string is "" and every int is 0.
        this("", 0, "", 0, 0, "", "", "", "", "", "");
    }

    public DetectConfigBean(String detectIpAddress, int detectIpPort, String compareIpAddress, int compareIpPort,
                            int speedUpReportIntervalConfig, String detectIpNew, String user_ip_info_country,
                            String user_ip_info_province, String user_ip_info_city, String user_ip_info_provider,
                            String user_ip_info_line) {
        // Each string passes orEmpty, so a null from a caller or a parcel becomes ""; the ints
        // need no such guard.
        this.detectIpAddress = orEmpty(detectIpAddress);
        this.detectIpPort = detectIpPort;
        this.compareIpAddress = orEmpty(compareIpAddress);
        this.compareIpPort = compareIpPort;
        this.speedUpReportIntervalConfig = speedUpReportIntervalConfig;
        this.detectIpNew = orEmpty(detectIpNew);
        this.user_ip_info_country = orEmpty(user_ip_info_country);
        this.user_ip_info_province = orEmpty(user_ip_info_province);
        this.user_ip_info_city = orEmpty(user_ip_info_city);
        this.user_ip_info_provider = orEmpty(user_ip_info_provider);
        this.user_ip_info_line = orEmpty(user_ip_info_line);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    protected DetectConfigBean(Parcel in) {
        // Java evaluates arguments left to right, so the reads run in parameter order: string,
        // int, string, int, int, then six strings. This matches writeToParcel. Because the fields
        // are never null, no null string is ever written.
        this(in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Same order as the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detectIpAddress);
        dest.writeInt(detectIpPort);
        dest.writeString(compareIpAddress);
        dest.writeInt(compareIpPort);
        dest.writeInt(speedUpReportIntervalConfig);
        dest.writeString(detectIpNew);
        dest.writeString(user_ip_info_country);
        dest.writeString(user_ip_info_province);
        dest.writeString(user_ip_info_city);
        dest.writeString(user_ip_info_provider);
        dest.writeString(user_ip_info_line);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild beans from a Parcel; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<DetectConfigBean> CREATOR = new Creator<DetectConfigBean>() {
        @Override
        public DetectConfigBean createFromParcel(Parcel in) {
            return new DetectConfigBean(in);
        }

        @Override
        public DetectConfigBean[] newArray(int size) {
            return new DetectConfigBean[size];
        }
    };

    /**
     * The getters return the stored values; string getters never return null.
     */
    public String getDetectIpAddress() {
        return detectIpAddress;
    }

    public int getDetectIpPort() {
        return detectIpPort;
    }

    public String getCompareIpAddress() {
        return compareIpAddress;
    }

    public int getCompareIpPort() {
        return compareIpPort;
    }

    public int getSpeedUpReportIntervalConfig() {
        return speedUpReportIntervalConfig;
    }

    public String getDetectIpNew() {
        return detectIpNew;
    }

    public String getUser_ip_info_country() {
        return user_ip_info_country;
    }

    public String getUser_ip_info_province() {
        return user_ip_info_province;
    }

    public String getUser_ip_info_city() {
        return user_ip_info_city;
    }

    public String getUser_ip_info_provider() {
        return user_ip_info_provider;
    }

    public String getUser_ip_info_line() {
        return user_ip_info_line;
    }
}
