// Stand-in for the Flutter embedding (Flutter's engine is not served here): the application class
// that a Flutter app extends.
package io.flutter.app;

import android.app.Application;

/**
 * Starts nothing at creation, unlike Flutter's, whose onCreate starts initialization.
 */
public class FlutterApplication extends Application {
}
