// Stand-in for Flutter's io.flutter.embedding.engine.renderer.FlutterRenderer: the engine's renderer.
// No Dart side draws in this host, so there is never a rendered frame to hand out.
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {
    /** The last rendered frame; none here. */
    public Bitmap getBitmap() {
        return null;
    }
}
