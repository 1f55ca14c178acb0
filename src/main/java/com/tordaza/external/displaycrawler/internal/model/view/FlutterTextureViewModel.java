/*
 * Captures the content of a Flutter texture view by copying pixels from its private render
 * surface. applyDataFromView reads that surface through reflection and stores it.
 * generateViewBitmap then asks PixelCopy to fill a new bitmap of the model's size. All instances
 * share one debouncer that throttles captures, and updateDebouncer can replace it.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;

import com.tordaza.external.displaycrawler.internal.converters.ViewDataConverter;
import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable;
import com.tordaza.services.screenshot.CaptureException;
import com.tordaza.utilities.Debouncer;
import com.tordaza.utilities.Log2;

import java.lang.reflect.Field;
import java.util.logging.Level;

public class FlutterTextureViewModel extends TextureViewModel implements BitmapCapturable {
    private static final int DEFAULT_DEBOUNCE_MAX_EXECUTIONS = 0;
    private static final long DEFAULT_DEBOUNCE_WAIT_TIME_MS = 500;

    private static long DEBOUNCE_WAIT_TIME_MS = DEFAULT_DEBOUNCE_WAIT_TIME_MS;

    /**
     * Static and shared by all instances, with a default window of 500 ms.
     */
    private static Debouncer sDebouncer = new Debouncer(DEFAULT_DEBOUNCE_WAIT_TIME_MS);

    //Accessing all the Class objects we will have to make Reflection calls for
    public static Class<?> sViewClass = null;

    static {
        try {
            // Touch the Flutter class so that a missing Flutter dependency fails here
            sViewClass = io.flutter.embedding.android.FlutterTextureView.class;
        } catch (Exception | LinkageError ex) {
            // do nothing
        }
    }

    public static void updateDebouncer(long waitTimeMs) {
        DEBOUNCE_WAIT_TIME_MS = waitTimeMs;
        sDebouncer = new Debouncer(waitTimeMs);
    }

    /**
     * Copied from the view in applyDataFromView. It stays null until a FlutterTextureView has been
     * applied, and in that case generateViewBitmap returns null.
     */
    Surface mRenderSurface;

    @Override
    public void applyDataFromView(ViewDataConverter converter, View view) {
        super.applyDataFromView(converter, view);
        // Only FlutterTextureView instances are read. sViewClass is null when Flutter is absent,
        // so nothing is read then.
        if (sViewClass != null && sViewClass.isInstance(view)) {
            mRenderSurface = fieldValue(view, "renderSurface");
        }
    }

    @Override
    public Bitmap generateViewBitmap(Handler bitmapHandler) {
        final Surface renderSurface = getRenderSurface();
        if (renderSurface == null) {
            return null;
        }

        // The float sizes are truncated. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        int w = (int) getWidth();
        int h = (int) getHeight();
        Bitmap.Config argb8888 = Bitmap.Config.ARGB_8888;
        final Bitmap bitmap = Bitmap.createBitmap(w, h, argb8888);
        // Unlike the other early exits, a debounced call throws CaptureException instead of
        // returning null, so callers must handle it.
        if (!bitmap.isMutable() || bitmap.isRecycled() || sDebouncer.shouldSkip()) {
            throw new CaptureException("Can't make a screenshot because of a bad bitmap");
        }

        // PixelCopy needs API 26. It fills the bitmap asynchronously and reports on bitmapHandler,
        // and the bitmap is returned without waiting. With no copy (an older API or a failed
        // request) there is no bitmap to give.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return null;
        try {
            // The request only starts the copy. The bitmap returned below may not be filled yet
            // when the caller receives it.
            PixelCopy.request(renderSurface, bitmap, (r) -> this.onSurfacePixelCopyFinished(r) , bitmapHandler);
        } catch (Exception | Error e) {
            Log2.LOGGER.log(Level.INFO, "SVM: " + "gVB: " + "PxC " + e.getMessage());
            return null;
        }
        return bitmap;
    }

    private void onSurfacePixelCopyFinished(int r) {
    }

    /**
     * Looks only at fields declared on the runtime class itself, not on superclasses. A missing
     * field or an access failure returns null.
     */
    private static <T> T fieldValue(Object instance, String name) {
        try {
            Field field = instance.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(instance);
            return (T) value;
        } catch (Exception ex) {
            return null;
        }
    }

    public Surface getRenderSurface() {
        return mRenderSurface;
    }
}
