// Stand-in for Flutter's io.flutter.app.FlutterApplication: a plain Application (the real one
// only starts the Flutter loader, which has nothing to load here).
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
