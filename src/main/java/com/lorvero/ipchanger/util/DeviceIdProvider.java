/*
 * Resolves one device UUID, caching it in a static field and persisting it in private shared
 * preferences. The first constructor call reads the stored id, or derives one from ANDROID_ID, the
 * IMEI or randomness and stores it; later calls and instances reuse the cached value. getDeviceId
 * returns null until an instance has been constructed.
 */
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

    public DeviceIdProvider(Context context) {
        initDeviceId(context);
    }

    private synchronized void initDeviceId(Context context) {
        if (uuid == null) {
            SharedPreferences preferences = context.getSharedPreferences("ipchanger_device_id.xml", Context.MODE_PRIVATE);
            String storedId = preferences.getString("ipchanger_device_id", null);
            if (storedId != null) {
                uuid = UUID.fromString(storedId);
            } else {
                String androidId =
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // "9774d56d682e549c" is an ANDROID_ID shared by many devices, so fall back to the IMEI then
                    if (androidId == null) {
                        uuid = UUID.randomUUID();
                    } else if (!"9774d56d682e549c".equals(androidId)) {
                        // nameUUIDFromBytes builds a type 3 UUID from the MD5 of the bytes, so the
                        // same ANDROID_ID always maps to the same UUID.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        String imei =
                                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        if (imei != null)
                            uuid = UUID.nameUUIDFromBytes(imei.getBytes("utf8"));
                        else
                            uuid = UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.getLogger(e.getMessage());
                }

                // Persisting the derived id means later process starts read it back instead of
                // deriving again, so a random fallback stays stable.
                preferences.edit().putString("ipchanger_device_id",
                        uuid == null ? "" : uuid.toString()).apply();
            }
        }


    }

    public synchronized UUID getDeviceId() {

        return uuid;
    }
}
