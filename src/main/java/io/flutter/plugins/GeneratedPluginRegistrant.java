package io.flutter.plugins;

import android.util.Log;
import androidx.annotation.Keep;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the Flutter plugins with the engine; Flutter's build generates this class from the Dart
 * app's plugin list. Here it lists the plugins of this tree that the build holds, and none is built
 * yet. Each joins as its issue lands, in the generated form
 * {@code try { flutterEngine.getPlugins().add(new Plugin()); } catch (Exception e) { Log.e(TAG, "Error registering plugin name, Plugin", e); }}:
 * com.melrevex.flutter_file_manager_android.FileManagerPlugin, and the receive_intent and WebEngage
 * plugin classes once they are written.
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
