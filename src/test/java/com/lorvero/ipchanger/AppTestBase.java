package com.lorvero.ipchanger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvero.ipchanger.util.AppListStore;
import com.through.turtle.TurVpn;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Starts the app as Android does (MainApplication, then MainActivity) and plays its Dart side:
 * sends calls on the channels and records every call that the app makes to Dart.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected BinaryMessenger messenger;
    /** Calls the app made to Dart: {"channel method", arguments}. */
    protected final List<Object[]> dartCalls = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() {
        // A fixed android_id gives every test the same device id to start from.
        Settings.Secure.putString(null, "android_id", "0123456789abcdef");
        // Clears the static instance so apps chosen in an earlier test do not carry over.
        AppListStore.instance = null;
        // setup() runs create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        messenger.setDartListener((channel, method, arguments, result) -> {
            // Keeps only the channel part after the last '/'. For example,
            // "com.lorvero.ipchanger/cnp_plugin" with "putCnpIpResult" is stored as "cnp_plugin
            // putCnpIpResult".
            dartCalls.add(new Object[]{channel.substring(channel.lastIndexOf('/') + 1) + " " + method, arguments});
            // Every app-to-Dart call is answered "ok", so the app's result callbacks run.
            result.success("ok");
        });
    }

    @After
    public void stopApp() {
        // Stops the proxy before the activity is torn down, so a running line does not outlive the
        // test.
        if (TurVpn.getInstance().isRunning()) {
            TurVpn.getInstance().stopProxy();
        }
        controller.pause().stop().destroy();
    }

    /** Sends a Dart call on a channel ("cnp_plugin") and gives its reply ("notImplemented" or "error ..."). */
    protected Object call(String channel, String method, Map<String, Object> arguments) {
        // An array so the anonymous Result can set it. The value stays "no reply" when nothing
        // answers before the looper goes idle.
        Object[] reply = {"no reply"};
        messenger.send("com.lorvero.ipchanger/" + channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        // Only replies given by the time the main looper is idle are seen. A later answer from a
        // worker thread leaves "no reply".
        idle();
        return reply[0];
    }

    protected static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments come in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The arguments of the last call the app made to Dart under that name, or null. */
    protected Map<?, ?> sent(String name) {
        // Scans every call and keeps the last match, so the latest call with that name wins.
        Map<?, ?> found = null;
        for (Object[] dartCall : dartCalls) {
            if (dartCall[0].equals(name)) {
                found = (Map<?, ?>) dartCall[1];
            }
        }
        return found;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock and the app's worker threads run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 50 ms of looper clock plus 20 ms of real sleep. That is at least 10 s of
        // real time before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** The text of the latest toast, also when utilcode's ToastUtils showed it in its own view. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Throws NullPointerException when no toast has been shown.
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        // Each call removes the intent it returns, and gives null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
