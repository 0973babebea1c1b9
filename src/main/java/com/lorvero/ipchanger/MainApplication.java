package com.lorvero.ipchanger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.NetworkUtils.NetworkType;
import com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorvero.ipchanger.util.DeviceIdProvider;
import com.lorvero.ipchanger.util.DeviceFingerprint;
import com.tencent.mmkv.MMKV;
import com.through.Through;
import com.through.turtle.TurVpn;

import io.flutter.app.FlutterApplication;

import java.util.logging.Logger;

public class MainApplication extends FlutterApplication {

    private static String channelName;

    private static String readMetaData(Context context, String key) {
        String value = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager manager = context.getPackageManager();
                if (manager != null) {
                    ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (info != null) {
                        Bundle metaData = info.metaData;
                        if (metaData != null) {
                            value = metaData.getString(key);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.getLogger(e.getMessage());
            }
        }
        return value;
    }

    public static String getChannel() {
        if (channelName == null) {
            channelName = "";
        }
        return channelName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        FirebaseCrashlytics.getInstance().log("message");
        channelName = readMetaData(this, "UMENG_CHANNEL");
        TurVpn.getInstance().init(this);
        Through.RunMainTime(new DeviceIdProvider(this).getDeviceId().toString(), DeviceFingerprint.getFingerprint());
        NetworkType type = NetworkUtils.getNetworkType();
        int mobile = !type.equals(NetworkType.NETWORK_WIFI) ? 1 : 0;
        Through.setMobileOrWifi(mobile);
        NetworkUtils.registerNetworkStatusChangedListener(networkListener);
    }

    private final OnNetworkStatusChangedListener networkListener = new OnNetworkStatusChangedListener() {
        @Override
        public void onConnected(NetworkType networkType) {
            LogUtils.e("onConnected" + networkType);
            int mobile = !networkType.equals(NetworkType.NETWORK_WIFI) ? 1 : 0;
            Through.setMobileOrWifi(mobile);
        }

        @Override
        public void onDisconnected() {
            LogUtils.e("onDisconnected");
        }
    };
}
