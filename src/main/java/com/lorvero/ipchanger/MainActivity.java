package com.lorvero.ipchanger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b;
import com.android.billingclient.api.c;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;
import com.android.billingclient.api.s;
import com.android.billingclient.api.t;
import com.blankj.utilcode.util.AppUtils;
import com.google.ads.MRT.Moorche.OoOo;
import com.google.firebase.crashlytics.h.l.b0;
import com.lorvero.ipchanger.util.UrlFetcher;
import com.lorvero.ipchanger.util.DeviceIdProvider;
import com.lorvero.ipchanger.util.CryptoUtils;
import com.lorvero.ipchanger.util.StatKeys;
import com.lorvero.ipchanger.util.DeviceFingerprint;
import com.lorvero.ipchanger.model.AppBehaviorInfo;
import com.tencent.mmkv.MMKV;
import com.through.turtle.ProxyTurState;
import com.through.turtle.TurConnectMode;
import com.through.turtle.TurError;
import com.through.turtle.TurVpn;
import com.through.turtle.a.j;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterActivity {

    private MethodChannel googleChannel;
    private MethodChannel sizeChannel;
    private MethodChannel cnpChannel;
    private MethodChannel switchChannel;
    private VpnReceiver vpnReceiver;
    private d_2 billingClient;

    private final Handler handler = new Handler();
    private String ip, port, lineType, lineDns, uid;

    private String userName, password, country, city, connectedIp;
    private Boolean connecting, reconnectPending;
    private Runnable startProxyRunnable = new Runnable() {
        @Override
        public void run() {
            if (reconnectPending) {
                startProxy();
                reconnectPending = false;
            }
        }
    };
    private final Runnable switchRunnable = () -> requestConnect();

    private void reportCnpResult(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("code", "success");
        params.put("result", result);
        params.put("switch", String.valueOf(MMKV.defaultMMKV().getBoolean(StatKeys.switchKey, false)));
        params.put("switchtime", MMKV.defaultMMKV().getString(StatKeys.switchTime, "0"));
        cnpChannel.invokeMethod("putCnpIpResult", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                String message = "result" + result.toString();
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    private void reportCnpState(boolean isSuccess, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("code", isSuccess ? "success" : "error");
        params.put("result", result);
        if (isSuccess) {
            params.put("switch", String.valueOf(MMKV.defaultMMKV().getBoolean(StatKeys.switchKey, false)));
            params.put("switchtime", MMKV.defaultMMKV().getString(StatKeys.switchTime, "0"));
        }
        cnpChannel.invokeMethod("putCNPStateResult", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                String message = "result" + result.toString();
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    private void postGoogleResult(int googleStatus, String result) {
        runOnUiThread(() -> sendGoogleResult(googleStatus, result));
    }

    private void registerProxyListener() {
        TurVpn.getInstance().setProxyListener((state, error) -> onProxyStateChanged(state, error));
    }

    private void startProxy() {

        //断线重连
        TurVpn.getInstance().setStatus(MMKV.defaultMMKV().getBoolean(StatKeys.droppedDis, false));

        //使用哪一级DNS
        String dnsSource = lineDns;
        if (TextUtils.equals(lineType, "cx")) {
            dnsSource = "8.8.8.8";
        }
        TurVpn.getInstance().setDNS(dnsSource);

        //代理配置 NINEVPN 模式
        TurVpn.getInstance().setConnectMode(TurConnectMode.VPN_NINEVPN_MODE);
        //是否开启日志
        TurVpn.getInstance().setLogEnable(false);
        //imei
        TurVpn.getInstance().setImei(new DeviceIdProvider(getActivity()).getDeviceId().toString());
        //允许或制定哪些应用使用（ false 全局代理）
        if (!MMKV.defaultMMKV().getBoolean(StatKeys.appUse, true)) {
            TurVpn.getInstance().setGlobal(true);
            TurVpn.getInstance().setDisAllowedPackages("com.lorvero.ipchanger");
        } else {

            String appList = MMKV.defaultMMKV().getString(StatKeys.appList, "");

            if (!TextUtils.isEmpty(appList)) {
                TurVpn.getInstance().setGlobal(false);
                TurVpn.getInstance().setAllowedPackages(appList);

            } else {
                TurVpn.getInstance().setGlobal(true);
                TurVpn.getInstance().setDisAllowedPackages("com.lorvero.ipchanger");
            }
        }
        //硬件信息
        TurVpn.getInstance().setMac(TextUtils.isEmpty(DeviceFingerprint.getFingerprint()) ? getString(R.string.mac) : DeviceFingerprint.getFingerprint());
        TurVpn.getInstance().setUid(TextUtils.isEmpty(uid) ? new DeviceIdProvider(getActivity()).getDeviceId().toString() : uid);

        //开启代理
        TurVpn.getInstance().startProxy(ip + ":" + port, userName, password);
    }

    private void stopProxy() {
        TurVpn.getInstance().stopProxy();
    }

    private void requestConnect() {
        try {
            if (lineType.equals("cx")) {
                reportCnpResult(ip);
            } else if (lineType.equals("jt") || connecting) {
                String passwordMd5 = CryptoUtils.md5(password + "SALT_PLACEHOLDER");
                String url = "http://" + ip + "/start_connecting_md?area=" + CryptoUtils.encryptPayload(country) + "&proxy_model=" + CryptoUtils.encryptPayload(lineType) + "&city=" + CryptoUtils.encryptPayload(city) + "&intranet_ip=" + CryptoUtils.encryptPayload(TurVpn.getInstance().getLocalIP()) + "&username=" + CryptoUtils.encryptPayload(userName) + "&password=" + CryptoUtils.encryptPayload(passwordMd5) + "&line_id=" + CryptoUtils.encryptPayload("1");
                UrlFetcher.fetch(url, new UrlFetcher.FetchCallback() {
                    @Override
                    public void onFetched(String json) {
                        if (json != null && !json.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    if (lineType.equals("jt")) {
                                        requestSocksIp(jsonObject.getString("message"));
                                    } else {
                                        reportCnpResult("success");
                                    }
                                } else {
                                    handler.postDelayed(switchRunnable, 1000);
                                }
                            } catch (JSONException e) {
                                Logger.getLogger(e.getMessage());
                                handler.postDelayed(switchRunnable, 1000);
                            }
                        } else {
                            handler.postDelayed(switchRunnable, 1000);
                        }
                    }
                });
            } else {
                reportCnpResult("success");
            }
        } catch (Exception e) {
            Logger.getLogger(e.getMessage());
        }
    }

    private void requestSocksIp(String tunName) {
        try {
            if (lineType.equals("cx")) {
                reportCnpResult(ip);
            } else if (lineType.equals("jt")) {
                String url = "http://" + ip + "/get_socks_ip?tun_name=" + tunName;
                UrlFetcher.fetch(url, new UrlFetcher.FetchCallback() {
                    @Override
                    public void onFetched(String json) {
                        try {

                            if (json == null || json.isEmpty()) {
                                reportCnpResult("success");
                                return;
                            }

                            JSONObject jsonObject = new JSONObject(json);

                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            if (code == 200 && !message.contains("errorMsg")) {
                                reportCnpResult(message);
                            } else {
                                reportCnpResult("success");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            reportCnpResult("success");
                        }
                    }
                });
            } else if (TurVpn.getInstance().isRunning()) {
                reportCnpResult("success");
            }
        } catch (Exception e) {
            Logger.getLogger(e.getMessage());
        }
    }

    private void initBilling() {
        s listener = new s() {
            @Override
            public void a(@NonNull h_2 billingResult, @Nullable List<Purchase> purchases) {
                try {
                    if (billingResult.b() == 0 && purchases != null) {
                        for (Purchase purchase : purchases) {
                            acknowledgePurchase(purchase);
                        }
                    } else if (billingResult.b() == 1) {
                        postGoogleResult(2, billingResult.a());
                    } else {
                        Toast.makeText(getContext(), billingResult.a(), Toast.LENGTH_SHORT).show();
                        postGoogleResult(3, billingResult.a());
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), billingResult.a(), Toast.LENGTH_SHORT).show();
                    postGoogleResult(3, billingResult.a());
                }
            }
        };

        d_2.a builder = d_2.f(getContext());
        builder.c(listener);
        builder.b();

        billingClient = builder.a();
    }

    private void handleGooglePay(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("google_pay".equals(call.method)) {
            startGooglePurchase(call.argument("order"), call.argument("pay"), call.argument("type"));
        } else {
            result.notImplemented();
        }
    }

    private void handleSizeCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("get_channel".equals(call.method)) {
            result.success(MainApplication.getChannel());
        } else if ("google_update".equals(call.method)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName()));
            intent.setPackage("com.android.vending");
            startActivity(intent);
            result.success("");
        } else if ("start_app".equals(call.method)) {
            startActivity(new Intent(this, PackageStatusCheckActivity.class));
            result.success("");
        } else if ("start_app_switch".equals(call.method)) {
            startActivity(new Intent(this, SwitchActivity.class));
            result.success("");
        } else if ("start_app_dropped".equals(call.method)) {
            startActivity(new Intent(this, DroppedSetActivity.class));
            result.success("");
        } else if ("put_txt".equals(call.method)) {
            DeviceFingerprint.texts = call.argument("name");
            result.success("");
        } else {
            result.notImplemented();
        }
    }

    private void handleCnpCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {


        String method = call.method;
        switch (method) {
            case "open_cnp":
                ip = call.argument("ip");
                port = call.argument("port");
                lineType = call.argument("linetype");
                lineDns = call.argument("linedns");
                uid = call.argument("uid");
                userName = call.argument("name");
                password = call.argument("password");
                country = call.argument("country");
                city = call.argument("city");
                connecting = call.argument("connecting");

                reconnectPending = false;
                if (connecting) {
                    if (TextUtils.equals(lineType, "cx") || !TextUtils.equals(connectedIp, ip)) {
                        reconnectPending = true;
                        stopProxy();
                    } else {
                        handler.postDelayed(switchRunnable, 10);
                    }
                } else {
                    startProxy();
                }
                result.success("");
                break;
            case "close_cnp":
                if (TurVpn.getInstance().getStatus()) {
                    TurVpn.getInstance().setStatus(false);
                }
                stopProxy();
                result.success("");
                break;
            case "switch_cnp":
                requestConnect();
                result.success("");
                break;
            case "status_cnp":
                result.success(TurVpn.getInstance().isRunning());
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void sendGoogleResult(int googleStatus, String result) {
        String code = "error";
        if (googleStatus == 1) code = "success";
        if (googleStatus == 2) code = "close";
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("result", result);
        googleChannel.invokeMethod("googleResult", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {

            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    private void onProxyStateChanged(ProxyTurState state, TurError error) {
        switch (state) {
            case CONNECTED:
                connectedIp = ip;
                reportCnpState(true, "已连接");
                requestConnect();
                break;
            case DISCONNECTED:
                handler.removeCallbacks(switchRunnable);
                if (!TurVpn.getInstance().getStatus()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (j.a()) {
                                handler.postDelayed(this, 50);
                            } else {
                                if (reconnectPending) {
                                    handler.postDelayed(startProxyRunnable, 500);
                                } else {
                                    reportCnpState(false, "已断开");
                                }
                            }
                        }
                    }, 50);
                } else {
                    if (reconnectPending) {
                        handler.postDelayed(startProxyRunnable, 500);
                    } else {
                        reportCnpState(false, "已断开");
                    }
                }
                break;
            case INVALID:
                handler.removeCallbacks(switchRunnable);
                reportCnpState(false, "超时");
                break;
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        googleChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lorvero.ipchanger/plugin");
        googleChannel.setMethodCallHandler((call, result) -> handleGooglePay(call, result));
        sizeChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lorvero.ipchanger/size_plugin");
        sizeChannel.setMethodCallHandler((call, result) -> handleSizeCall(call, result));
        cnpChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lorvero.ipchanger/cnp_plugin");
        cnpChannel.setMethodCallHandler((call, result) -> handleCnpCall(call, result));
        switchChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.lorvero.ipchanger/switch_plugin");
    }

    /**
     * Acknowledges a purchase that is purchased but not yet acknowledged.
     */
    void acknowledgePurchase(Purchase purchase) {
        c ackListener = new c() {
            @Override
            public void a(@NonNull h_2 billingResult) {
                if (billingResult.b() == 0) {
                    postGoogleResult(1, purchase.d());
                } else {
                    Toast.makeText(getContext(), billingResult.a(), Toast.LENGTH_SHORT).show();
                    postGoogleResult(3, purchase.d());
                }
            }
        };
        if (purchase.f() == 1) {
            if (!purchase.k()) {
                b.a paramsBuilder = b.b();
                paramsBuilder.b(purchase.h());
                billingClient.a(paramsBuilder.a(), ackListener);
            }
        }
    }

    public void startGooglePurchase(String orderId, String goodId, String goodType) {
        if (TextUtils.isEmpty(goodId) || TextUtils.isEmpty(orderId)) {
            Toast.makeText(getContext(), getString(R.string.viptosuc), Toast.LENGTH_SHORT).show();
            return;
        }
        if (billingClient == null || !billingClient.d()) {
            initBilling();
        }
        billingClient.l(new f_2() {
            @Override
            public void a(@NonNull h_2 billingResult) {
                if (billingResult.b() == 0) {
                    b0 productList = b0.f(new t.b[]{t.b.a().b(goodId).c("subs").a()});
                    t.a b = t.a();
                    b.b(productList);
                    b.a();
                    t queryProductDetailsParams = t.a()
                            .b(b0.f(new t.b[]{t.b.a()
                                    .b(goodId)
                                    .c("subs")
                                    .a()}))
                            .a();
                    billingClient.g(queryProductDetailsParams, new p() {
                        @Override
                        public void a(@NonNull h_2 billingResult, @NonNull List<o> list) {
                            if (list.size() == 0) return;
                            b0 productDetailsParamsList = b0.f(new g_2.b[]{g_2.b.a().c(list.get(0)).b(list.get(0).d().get(0).a()).a()});
                            g_2 billingFlowParams;
                            g_2.a ab = g_2.a().d(productDetailsParamsList).b(orderId);
                            billingFlowParams = ab.a();
                            billingClient.e(MainActivity.this, billingFlowParams);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), billingResult.a(), Toast.LENGTH_SHORT).show();
                    postGoogleResult(3, billingResult.a());
                }
            }

            @Override
            public void b() {
                postGoogleResult(3, "");
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isLoaded();
        OoOo.get(this);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        //注册回调
        registerProxyListener();
        vpnReceiver = new VpnReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.proxy.turtle.req_vpn_permission");
        registerReceiver(vpnReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(vpnReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("code", "close");
        switchChannel.invokeMethod("switchResult", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                String message = "result" + result.toString();
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    public boolean isLoaded() {
        byte[] data = Base64.decode("TW9vcmNoZSBUZWFtIChATVJUV2luMik", Base64.DEFAULT);
        Toast.makeText(this, new String(data), Toast.LENGTH_LONG).show();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppBehaviorInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("code", info.getType());
        params.put("desc", info.getDesc());
        sizeChannel.invokeMethod("behavior", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                String message = "result" + result.toString();
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    public class VpnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.proxy.turtle.req_vpn_permission",
                    intent.getAction())) {
                int result = intent.getIntExtra("result_code", 0);
                if (result == 0) {
                    onMessageEvent(new AppBehaviorInfo("5", ""));
                }
            }
        }
    }
}
