package com.lorvero.ipchanger.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.logging.Logger;

public class DeviceIdProvider {
    protected static UUID uuid;

    public DeviceIdProvider(Context paramContext) {
        initDeviceId(paramContext);
    }

    private synchronized void initDeviceId(Context paramContext) {
        if (uuid == null) {
            SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("ipchanger_device_id.xml", 0);
            String str1 = localSharedPreferences.getString("ipchanger_device_id", null);
            if (str1 != null) {
                uuid = UUID.fromString(str1);
            } else {
                String str2 =
                        Settings.Secure.getString(paramContext.getContentResolver(), "android_id");
                try {
                    // "9774d56d682e549c" is an ANDROID_ID shared by many devices, so fall back to the IMEI then
                    if (str2 == null) {
                        uuid = UUID.randomUUID();
                    } else if (!"9774d56d682e549c".equals(str2)) {
                        uuid = UUID.nameUUIDFromBytes(str2.getBytes("utf8"));
                    } else {
                        String str3 =
                                ((TelephonyManager) paramContext.getSystemService("phone")).getDeviceId();
                        if (str3 != null)
                            uuid = UUID.nameUUIDFromBytes(str3.getBytes("utf8"));
                        else
                            uuid = java.util.UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.getLogger(e.getMessage());
                }

                localSharedPreferences.edit().putString("ipchanger_device_id",
                        uuid == null ? "" : uuid.toString()).apply();
            }
        }


    }

    public synchronized UUID getDeviceId2() {

        return uuid;
    }
}
