// Stand-in for the Flutter embedding (Flutter's engine is not served here): a call from the Dart
// side, with its arguments in a Map.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) ((Map<String, Object>) arguments).get(key);
    }
}
