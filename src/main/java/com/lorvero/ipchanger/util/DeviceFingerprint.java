/*
 * Derives a device fingerprint by joining thirteen Build fields with hyphens and returning their
 * lowercase MD5 hex, so it changes only when one of those fields changes.
 */
package com.lorvero.ipchanger.util;

import android.os.Build;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Map;

public class DeviceFingerprint {
    public static Map<String, String> texts;

    public static String getFingerprint() {
        String str = (Build.BOARD + "-" + Build.BRAND + "-" + Build.CPU_ABI + "-" + Build.DEVICE + "-" +
                Build.DISPLAY + "-" + Build.HOST + "-" + Build.ID + "-" + Build.MANUFACTURER + "-" +
                Build.MODEL + "-" + Build.PRODUCT + "-" + Build.TAGS + "-" + Build.TYPE + "-" +
                Build.USER);
        return EncryptUtils.encryptMD5ToString(str).toLowerCase();
    }
}
