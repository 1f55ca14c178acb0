// Stand-in for Flutter's io.flutter.embedding.android.FlutterView: the view that shows an engine's
// frames. No engine renders into a view in this host, so none is attached.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return null;
    }
}
