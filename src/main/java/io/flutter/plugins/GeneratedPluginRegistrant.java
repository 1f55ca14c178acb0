package io.flutter.plugins;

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
  public static void registerWith(FlutterEngine flutterEngine) {
  }
}
