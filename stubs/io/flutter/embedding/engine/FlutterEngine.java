// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no Dart VM; it holds the
// DartExecutor (the two-ended message pipe, see there) and the plugin registry.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterEngineConnectionRegistry pluginRegistry;
    private final FlutterRenderer renderer = new FlutterRenderer();

    public FlutterEngine(Context context) {
        pluginRegistry = new FlutterEngineConnectionRegistry(context.getApplicationContext(), this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    /** The registry as the hosting activity sees it (attach, activity results, new intents). */
    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return pluginRegistry;
    }
}
