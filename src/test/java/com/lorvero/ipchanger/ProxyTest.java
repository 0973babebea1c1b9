package com.lorvero.ipchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.android.billingclient.api.d_2;
import com.lorvero.ipchanger.util.DeviceIdProvider;
import com.lorvero.ipchanger.util.StatKeys;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.through.turtle.TurVpn;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class ProxyTest extends AppTestBase {
    /**
     * Closed after each test so that loopback ports are freed for the next one.
     */
    private final List<AutoCloseable> servers = new ArrayList<>();

    @After
    public void stopServers() throws Exception {
        for (AutoCloseable server : servers) {
            server.close();
        }
    }

    /** A proxy endpoint on a loopback address of the test's own; gives its port. */
    private String proxy(String address) throws IOException {
        // Port 0 lets the system pick a free port. Each kind of server has its own loopback
        // address (.2, .3, .4), so the servers never clash.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName(address));
        servers.add(socket);
        return String.valueOf(socket.getLocalPort());
    }

    /** The line server stand-in on port 80 of the address. */
    private void lineServer(String address) throws Exception {
        // Loaded by name. start(address) must return a running HttpServer bound to that address.
        HttpServer server = (HttpServer) Class.forName("LineServer").getMethod("start", String.class).invoke(null, address);
        servers.add(() -> server.stop(0));
    }

    private static Map<String, Object> line(String ip, String port, String type, boolean connecting) {
        // Only ip, port, line type and connecting vary between tests. The other fields are fixed.
        return args("ip", ip, "port", port, "linetype", type, "linedns", "127.0.0.53", "uid", "u1", "name", "user",
                "password", "secret", "country", "US", "city", "NY", "connecting", connecting);
    }

    private Map<?, ?> await(String name) {
        // Needed because the app reports to Dart from worker threads after call() has returned.
        waitFor(() -> sent(name) != null);
        return sent(name);
    }

    private boolean sentState(String result) {
        for (Object[] dartCall : dartCalls) {
            // Searches every state call rather than only the last, because one line can send
            // several states.
            if (dartCall[0].equals("cnp_plugin putCNPStateResult") && result.equals(((Map<?, ?>) dartCall[1]).get("result"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cxLineConnectsReportsItsIpAndCloses() throws IOException {
        call("cnp_plugin", "open_cnp", line("127.0.0.3", proxy("127.0.0.3"), "cx", false));
        // For a cx line, the IP reported to Dart is the line's own ip.
        assertEquals("127.0.0.3", await("cnp_plugin putCnpIpResult").get("result"));
        assertEquals("success", sent("cnp_plugin putCNPStateResult").get("code"));
        assertEquals("已连接", sent("cnp_plugin putCNPStateResult").get("result"));
        assertEquals(true, call("cnp_plugin", "status_cnp", args()));

        call("cnp_plugin", "close_cnp", args());
        waitFor(() -> sentState("已断开"));
        assertEquals("error", sent("cnp_plugin putCNPStateResult").get("code"));
        assertEquals(false, call("cnp_plugin", "status_cnp", args()));
    }

    @Test
    public void cxReconnectStopsAndStartsTheLineAgain() throws IOException {
        String port = proxy("127.0.0.3");
        call("cnp_plugin", "open_cnp", line("127.0.0.3", port, "cx", false));
        await("cnp_plugin putCnpIpResult");
        // Cleared so the asserts below see only the calls made by the reconnect.
        dartCalls.clear();

        // With connecting=true the line is restarted. The test expects a connected state and no
        // disconnected state.
        call("cnp_plugin", "open_cnp", line("127.0.0.3", port, "cx", true));
        assertEquals("127.0.0.3", await("cnp_plugin putCnpIpResult").get("result"));
        assertTrue(sentState("已连接"));
        assertFalse(sentState("已断开"));
        assertTrue(TurVpn.getInstance().isRunning());
    }

    @Test
    public void jtLineGetsItsSocksIpFromTheLineServerAndSwitches() throws Exception {
        lineServer("127.0.0.2");
        call("cnp_plugin", "open_cnp", line("127.0.0.2", "80", "jt", false));
        assertEquals("127.0.0.2", await("cnp_plugin putCnpIpResult").get("result"));

        dartCalls.clear();
        call("cnp_plugin", "switch_cnp", args());
        assertEquals("127.0.0.2", await("cnp_plugin putCnpIpResult").get("result"));

        dartCalls.clear();
        call("cnp_plugin", "open_cnp", line("127.0.0.2", "80", "jt", true));
        assertEquals("127.0.0.2", await("cnp_plugin putCnpIpResult").get("result"));
        // A jt reconnect reports the IP but sends no state call.
        assertNull(sent("cnp_plugin putCNPStateResult"));
    }

    @Test
    public void lineServerRefusalIsRetriedAndAnUnknownTunnelGivesSuccess() throws IOException {
        AtomicInteger connects = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.4", 80), 0);
        // The first connect answers code 500 and later ones answer 200 with tunnel "tun9".
        // connects counts the tries that reached the server.
        server.createContext("/start_connecting_md", exchange -> answer(exchange,
                connects.incrementAndGet() == 1 ? "{\"code\":500,\"message\":\"busy\"}" : "{\"code\":200,\"message\":\"tun9\"}"));
        // get_socks_ip always answers 404 "unknown tunnel". The test expects "success" to be
        // reported in place of an IP.
        server.createContext("/get_socks_ip", exchange -> answer(exchange, "{\"code\":404,\"message\":\"errorMsg: unknown tunnel\"}"));
        server.start();
        servers.add(() -> server.stop(0));

        call("cnp_plugin", "open_cnp", line("127.0.0.4", "80", "jt", false));
        assertEquals("success", await("cnp_plugin putCnpIpResult").get("result"));
        // Exactly two tries: one refused and one retry.
        assertEquals(2, connects.get());
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The HTTP status is always 200. The line server's own code travels in the JSON body.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void unreachableProxyReportsTimeout() throws Exception {
        String port = proxy("127.0.0.3");
        // The port is bound and then freed, so connecting to it is refused.
        stopServers();
        call("cnp_plugin", "open_cnp", line("127.0.0.3", port, "cx", false));
        waitFor(() -> sentState("超时"));
        assertEquals("error", sent("cnp_plugin putCNPStateResult").get("code"));
        assertFalse(TurVpn.getInstance().isRunning());
    }

    @Test
    public void globalModeLeavesThisAppOutWhileChosenAppsAreAllowed() {
        // With appUse false the line runs in global mode. The stored app list is ignored, and only
        // this package is left out.
        MMKV.defaultMMKV().encode(StatKeys.appUse, false);
        MMKV.defaultMMKV().encode(StatKeys.appList, "com.example.maps,");
        // Nothing listens on port "1". The test checks only the settings handed to TurVpn, which
        // are already set when call() returns.
        call("cnp_plugin", "open_cnp", line("127.0.0.3", "1", "cx", false));
        assertTrue(TurVpn.getInstance().global);
        assertEquals("com.lorvero.ipchanger", TurVpn.getInstance().disAllowedPackages);

        MMKV.defaultMMKV().encode(StatKeys.appUse, true);
        call("cnp_plugin", "open_cnp", line("127.0.0.3", "1", "cx", false));
        assertFalse(TurVpn.getInstance().global);
        assertEquals("com.example.maps,", TurVpn.getInstance().allowedPackages);
    }

    @Test
    public void lineStartsWithANewDeviceIdWhenTheDeviceHasNoAndroidId() throws Exception {
        // Removes the Android id and clears the cached uuid, so DeviceIdProvider has to make and
        // store a new id.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", null);
        Field known = DeviceIdProvider.class.getDeclaredField("uuid");
        known.setAccessible(true);
        known.set(null, null);
        call("cnp_plugin", "open_cnp", line("127.0.0.3", "1", "cx", false));
        String stored = activity.getSharedPreferences("ipchanger_device_id.xml", 0).getString("ipchanger_device_id", null);
        // 36 is the length of a hyphenated UUID string: 8-4-4-4-12 hex digits plus four hyphens.
        assertEquals(36, stored.length());
        assertEquals(stored, TurVpn.getInstance().imei);
    }

    @Test
    public void googlePayAnswersUnpaidAndAcknowledgesAPurchase() {
        // A call with an order and no purchase answers "close".
        call("plugin", "google_pay", args("order", "o-1", "pay", "vip_month", "type", "subs"));
        assertEquals("close", sent("plugin googleResult").get("code"));

        // An empty order shows the viptosuc toast instead of answering.
        call("plugin", "google_pay", args("order", "", "pay", "vip_month", "type", "subs"));
        assertEquals(activity.getString(R.string.viptosuc), latestToast());

        // Only after d_2.purchaseNextFlow() does a call answer "success", with the order as its
        // result.
        d_2.purchaseNextFlow();
        call("plugin", "google_pay", args("order", "o-2", "pay", "vip_month", "type", "subs"));
        assertEquals("success", sent("plugin googleResult").get("code"));
        assertEquals("o-2", sent("plugin googleResult").get("result"));
    }

    @Test
    public void refusedVpnPermissionIsReportedToDart() {
        // result_code 1 sends nothing to Dart, while 0 sends behavior code "5".
        activity.sendBroadcast(new Intent("com.proxy.turtle.req_vpn_permission").putExtra("result_code", 1));
        idle();
        assertNull(sent("size_plugin behavior"));
        activity.sendBroadcast(new Intent("com.proxy.turtle.req_vpn_permission").putExtra("result_code", 0));
        idle();
        assertEquals("5", sent("size_plugin behavior").get("code"));
    }
}
