package io.flutter.plugins;

import android.util.Log;
import androidx.annotation.Keep;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the Flutter plugins with the engine; Flutter's build generates this class from the Dart
 * app's plugin list. Here it lists the plugins of this tree that the build holds, in the generated
 * form. The other plugins that the tree shows traces of (Firebase, webview, geolocator and more)
 * have no plugin class in it.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.melrevex.flutter_file_manager_android.FileManagerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_file_manager_android, com.melrevex.flutter_file_manager_android.FileManagerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.caldalix.receive_intent.IntentDispatcher());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin receive_intent, com.caldalix.receive_intent.IntentDispatcher", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.webengage.webengage_plugin.PluginEventHandler());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin webengage_flutter, com.webengage.webengage_plugin.PluginEventHandler", e);
    }
  }
}
