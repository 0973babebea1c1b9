// Stand-in for the Flutter embedding (Flutter's engine is not served here): a named channel
// between the app and the Dart side.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /**
     * A null callback may throw here, unlike Flutter, which accepts null.
     */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.toDart(name, method, arguments, callback);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
