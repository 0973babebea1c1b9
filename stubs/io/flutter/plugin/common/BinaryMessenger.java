// Stand-in for the Flutter embedding (Flutter's engine is not served here): carries method calls
// between the app's channels and the Dart side, which the example and the tests play.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A class here, unlike Flutter, which declares BinaryMessenger as an interface.
 */
public class BinaryMessenger {

    /** The Dart side: receives every call that the app makes on a channel. */
    public interface DartListener {
        void onCall(String channel, String method, Object arguments, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void toDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        if (dartListener == null) {
            result.notImplemented();
        } else {
            dartListener.onCall(channel, method, arguments, result);
        }
    }

    /** Sends a call from the Dart side to the handler of the named channel. */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    public void setDartListener(DartListener listener) {
        this.dartListener = listener;
    }
}
