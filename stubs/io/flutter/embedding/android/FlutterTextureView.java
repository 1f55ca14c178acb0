// Stand-in for Flutter's io.flutter.embedding.android.FlutterTextureView: a TextureView whose
// surface, once its texture is there, is the engine's render surface (renderSurface).
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public class FlutterTextureView extends TextureView {
    private Surface renderSurface;

    public FlutterTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // The new surface reaches no renderer here, unlike Flutter, whose view connects it
                // to its attached FlutterRenderer.
                renderSurface = new Surface(texture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (renderSurface != null) {
                    renderSurface.release();
                    renderSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }
}
