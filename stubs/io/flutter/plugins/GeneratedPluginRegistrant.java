// Stand-in for the class that Flutter's tool generates in a real build: this app has no Flutter
// plugins to register here.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
