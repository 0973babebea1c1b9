// Stand-in for the Flutter embedding (Flutter's engine is not served here): an Activity that makes
// a FlutterEngine when it is created and hands it to configureFlutterEngine. No Dart code runs; the
// Dart side is played through the engine's BinaryMessenger.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty here, unlike Flutter's default, which registers the generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
