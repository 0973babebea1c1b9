// Stand-in for the Flutter embedding (Flutter's engine is not served here): holds the messenger
// over which the app's method channels talk to the Dart side.
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public static class DartExecutor {
        private final BinaryMessenger binaryMessenger = new BinaryMessenger();

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
