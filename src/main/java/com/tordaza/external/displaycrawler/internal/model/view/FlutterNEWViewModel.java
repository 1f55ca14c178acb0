/*
 * Captures a Flutter view's frame by walking the view's attached engine and renderer through
 * cached reflective methods, and locates the bridge plugin that owns Flutter views. The static
 * block resolves the classes and methods once. If that fails, a flag turns bitmap capture into a
 * no-op instead of an error. Captures from every instance share one debouncer, so calls that come
 * too close together return null. A bitmap is only returned when it is usable and mutable; an
 * immutable result is copied first.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.tordaza.bridge.UEPlatformPluginManager;
import com.tordaza.bridge.model.UEPlatformPluginInterface;
import com.tordaza.external.displaycrawler.internal.converters.ViewDataConverter;
import com.tordaza.external.displaycrawler.internal.model.capture.PluginCapturable;
import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogEntry;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.utilities.Debouncer;
import com.tordaza.utilities.LogEntryBuilder;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.lang.reflect.Method;
import java.util.Set;

public class FlutterNEWViewModel extends ViewGroupModel implements BitmapCapturable, PluginCapturable {

    private static final int DEFAULT_DEBOUNCE_MAX_EXECUTIONS = 0;
    private static final long DEFAULT_DEBOUNCE_WAIT_TIME_MS = 200;

    /**
     * Holds the current wait time. updateDebouncer keeps it in step with the debouncer.
     */
    private static long DEBOUNCE_WAIT_TIME_MS = DEFAULT_DEBOUNCE_WAIT_TIME_MS;
    /**
     * Static, so the throttle applies across all instances rather than per view.
     */
    private static Debouncer sDebouncer = new Debouncer(DEFAULT_DEBOUNCE_WAIT_TIME_MS);

    /**
     * Replaces the shared debouncer, so the new wait time applies to every instance from the next
     * capture on.
     */
    public static void updateDebouncer(long waitTimeMs) {
        DEBOUNCE_WAIT_TIME_MS = waitTimeMs;
        sDebouncer = new Debouncer(waitTimeMs);
    }

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    // Cached Classes
    public static Class<?> sViewClass = null;
    static Class<?> sEngineClass = null;
    static Class<?> sRendererClass = null;

    // Cached Methods
    static Method sMethodGetAttachedFlutterEngine = null;
    static Method sMethodGetRenderer = null;
    static Method sMethodGetBitmap = null;

    /**
     * Keeps the plain name when reflection fails, so platformPlugin can still match a plugin by
     * name.
     */
    private static String sFlutterViewClassName = "FlutterView";
    /**
     * Set to true only after all three methods are found and made accessible. generateViewBitmap
     * returns null while it is false.
     */
    private static boolean sReflectionMethodsAvailable = false;

    static {
        try {
            // Touch the Flutter classes so that a missing Flutter dependency fails here
            sViewClass = FlutterView.class;

            sEngineClass = FlutterEngine.class;
            sRendererClass = FlutterRenderer.class;

            sMethodGetAttachedFlutterEngine = sViewClass.getMethod("getAttachedFlutterEngine");
            sMethodGetRenderer = sEngineClass.getMethod("getRenderer");
            sMethodGetBitmap = sRendererClass.getMethod("getBitmap");

            sMethodGetAttachedFlutterEngine.setAccessible(true);
            sMethodGetRenderer.setAccessible(true);
            sMethodGetBitmap.setAccessible(true);

            sFlutterViewClassName = sViewClass.getSimpleName();
            sReflectionMethodsAvailable = true;
        } catch (Exception | LinkageError ex) {
            sReflectionMethodsAvailable = false;
            sFlutterViewClassName = "FlutterView";
        }
    }

    @Expose
    @SerializedName(Metadata.GRAVITY)
    int mGravity;

    @Override
    public void applyDataFromView(ViewDataConverter converter, View view) {
        super.applyDataFromView(converter, view);
    }

    @Override
    public Bitmap generateViewBitmap(Handler bitmapHandler) {
        if (bitmapHandler == null || !sReflectionMethodsAvailable) {
            return null;
        }

        View view = getView();
        if (view == null) {
            return null;
        }
        // A call inside the debounce window produces no bitmap instead of waiting.
        if (sDebouncer.shouldSkip()) {
            return null;
        }

        // Each step of the chain returns null early, so a view without an attached engine or
        // renderer yields no bitmap.
        try {
            // [view is FlutterView] ? view.getAttachedFlutterEngine().getRenderer().getBitmap() : null;
            Object flutterEngine = sMethodGetAttachedFlutterEngine.invoke(view);
            if (flutterEngine == null) {
                return null;
            }
            Object renderer = sMethodGetRenderer.invoke(flutterEngine);
            if (renderer == null) {
                return null;
            }
            Object rendererBitmap = sMethodGetBitmap.invoke(renderer);
            if (rendererBitmap instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) rendererBitmap;
                if (bitmap.isRecycled()) {
                    return null;
                }
                // A mutable bitmap is handed back as is. An immutable one is copied into a new
                // mutable ARGB_8888 bitmap.
                if (bitmap.isMutable()) {
                    return bitmap;
                }
                try {
                    return bitmap.copy(BITMAP_CONFIG, true);
                } catch (OutOfMemoryError e) {
                    AppLogger appLogger = AppLogger.getInstance();
                    LogEntry logEntry = LogEntryBuilder.getInstance().build("FlutterNEWViewModel", "OutOfMemoryError during bitmap.copy(), app crash" + e.getMessage());
                    appLogger.log(LogLevel2.INFO, logEntry);
                    return null;
                }
            } else {
                AppLogger appLogger = AppLogger.getInstance();
                LogEntry logEntry = LogEntryBuilder.getInstance().build("FlutterNEWViewModel", "getBitmap() returned non-Bitmap object: " + (rendererBitmap != null ? rendererBitmap.getClass().getSimpleName() : "null") + ", will cause ClassCastException");
                appLogger.log(LogLevel2.INFO, logEntry);
                return null;
            }

        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public UEPlatformPluginInterface platformPlugin() {
        UEPlatformPluginManager platformPluginManager = UEPlatformPluginManager.getInstance();
        if (platformPluginManager == null) {
            return null;
        }

        Set<UEPlatformPluginInterface> bridges = platformPluginManager.getBridges();

        // Null plugin entries are skipped. The first plugin that claims a root class whose simple
        // name matches the Flutter view name, ignoring case, is returned.
        for (UEPlatformPluginInterface plugin : bridges) {
            if (plugin == null) {
                continue;
            }

            for (Class pluginViewClass : plugin.pluginRootClasses()) {
                if (pluginViewClass != null && sFlutterViewClassName.equalsIgnoreCase(pluginViewClass.getSimpleName())) {
                    return plugin;
                }
            }
        }
        return null;
    }

    public interface Metadata {
        String GRAVITY = "gravity";
    }

}
