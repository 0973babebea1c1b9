// Stand-in for the proxy SDK (not served here): keeps what the app hands it at start.
package com.through;

public class Through {
    public static String deviceId;
    public static String fingerprint;
    public static int mobileOrWifi = -1;

    public static void RunMainTime(String deviceId, String fingerprint) {
        Through.deviceId = deviceId;
        Through.fingerprint = fingerprint;
    }

    public static void setMobileOrWifi(int mobile) {
        mobileOrWifi = mobile;
    }
}
