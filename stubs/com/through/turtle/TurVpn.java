// Stand-in for the proxy SDK (a VPN tunnel needs a device): keeps the settings the app hands it,
// and stands for the line with a TCP connection to the proxy's host and port. Its state changes
// reach the listener on the main thread.
package com.through.turtle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TurVpn {
    public interface ProxyListener {
        void onState(ProxyTurState state, TurError error);
    }

    private static final TurVpn INSTANCE = new TurVpn();
    private static final int CONNECT_TIMEOUT_MS = 3000;

    public Context context;
    public boolean status, global, logEnable;
    public String dns, imei, mac, uid, allowedPackages, disAllowedPackages, user, password;
    public TurConnectMode connectMode;
    private ProxyListener listener;
    private volatile Socket socket;
    private volatile String localIP;

    public static TurVpn getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setDNS(String dns) {
        this.dns = dns;
    }

    public void setConnectMode(TurConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public void setAllowedPackages(String packages) {
        this.allowedPackages = packages;
    }

    public void setDisAllowedPackages(String packages) {
        this.disAllowedPackages = packages;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProxyListener(ProxyListener listener) {
        this.listener = listener;
    }

    public String getLocalIP() {
        return localIP;
    }

    public boolean isRunning() {
        return socket != null;
    }

    /** Opens the line to "host:port" on a worker thread. */
    public void startProxy(String hostPort, String user, String password) {
        this.user = user;
        this.password = password;
        int colon = hostPort.lastIndexOf(':');
        String host = hostPort.substring(0, colon);
        new Thread(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, Integer.parseInt(hostPort.substring(colon + 1))), CONNECT_TIMEOUT_MS);
                localIP = s.getLocalAddress().getHostAddress();
                socket = s;
                post(ProxyTurState.CONNECTED, null);
            } catch (IOException | RuntimeException e) {
                post(ProxyTurState.INVALID, new TurError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    public void stopProxy() {
        Socket s = socket;
        socket = null;
        localIP = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        post(ProxyTurState.DISCONNECTED, null);
    }

    private void post(ProxyTurState state, TurError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onState(state, error);
            }
        });
    }
}
