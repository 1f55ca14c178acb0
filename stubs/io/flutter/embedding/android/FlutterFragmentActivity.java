// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragmentActivity (a plain Activity:
// nothing in the tree calls FragmentActivity members on it). onCreate creates a FlutterEngine,
// attaches it to this activity and calls configureFlutterEngine(engine); activity results and new
// intents go on to the listeners plugins added to their ActivityPluginBinding. No Flutter view is
// shown. getFlutterEngine() gives a test the engine, whose getDartExecutor().getDartSide() is the
// Dart end of the channels.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getActivityControlSurface().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onNewIntent(intent);
        }
    }
}
