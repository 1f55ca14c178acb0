/*
 * Captures screen frames for a recording session, using a dedicated render thread. An activity
 * window is copied with PixelCopy into a bitmap one third the size of its bounds, and the result
 * returns through PixelCopyListener. The copy then goes either to a crawler-provided capturable or
 * to the spec's overlay layers. Overlay rectangles are painted black, the target may be dimmed and
 * posted as a CaptureTask, and frames reach the recorder as FrameRequests unless capture is
 * blocked. Most entry points catch failures, log them and pass the bitmap to releaseBitmapSafely,
 * while the inner steps throw CaptureException for those callers to catch.
 */
package com.tordaza.services.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable;
import com.tordaza.logging.AppLogger;
import com.tordaza.networkmodels.logging.LogEntry;
import com.tordaza.networkmodels.logging.LogLevel2;
import com.tordaza.recording.BitmapTask;
import com.tordaza.services.recording.FrameSink;
import com.tordaza.services.recording.RecordingSession;
import com.tordaza.services.specification.CaptureSpec;
import com.tordaza.services.specification.OverlayItem;
import com.tordaza.services.specification.OverlayLayers;
import com.tordaza.services.specification.SpecComponents;
import com.tordaza.utilities.HandlerProvider;
import com.tordaza.utilities.LogEntryBuilder;
import com.tordaza.utilities.WindowUtils;

import java.util.List;

public final class ScreenshotCapturer implements HandlerProvider {
    private static final String TAG = "a";

    public final Handler mainHandler;
    public final Handler workerHandler;
    /**
     * Receives PixelCopy callbacks and the work queued by runOnRenderThread; the constructor
     * starts it and release quits it.
     */
    public final HandlerThread renderThread = new HandlerThread("com.tordaza.sdk.queue.render", Process.THREAD_PRIORITY_FOREGROUND);
    /**
     * A 1x1 opaque black bitmap. When drawn with a null source rectangle it stretches to fill each
     * overlay rectangle, painting it solid black.
     */
    public final Bitmap blankBitmap;
    /**
     * The recorder is asked isCaptureBlocked before each copy or submission, and enqueueFrame also
     * casts it to FrameSink.
     */
    public final RecordingSession recorder;

    public ScreenshotCapturer(RecordingSession r) {
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that has not started and otherwise waits until its looper exists.
        renderThread.start();
        workerHandler = new Handler(renderThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        blankBitmap  = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        blankBitmap.eraseColor(Color.BLACK);
        this.recorder = r;
    }

    /**
     * Dim route. It darkens the whole bitmap when the target's dim alpha is above zero, then hands
     * the bitmap, target and spec on as a CaptureTask.
     */
    public void captureWithDim(Bitmap bitmap, CaptureSpec spec) {
        CaptureTarget target = spec.components.target;
        boolean shouldDim = target.getDimAlpha() > 0.0;
        Canvas canvas = new Canvas(bitmap);
        float dimAlpha = target.getDimAlpha();
        if (shouldDim) {
            canvas.save();
            // Example: a dimAlpha of 0.4 gives (int) 102.0 = 102, which lays a 40% black layer
            // over every pixel.
            canvas.drawARGB((int) (255 * dimAlpha), 0, 0, 0);
            canvas.restore();
        }
        // Only a mutable bitmap that is not recycled is posted through the HandlerProvider post;
        // anything else throws to the caller.
        if (bitmap.isMutable() && !bitmap.isRecycled()) {
            post(new CaptureTask(17, this, target, bitmap, spec));
            return;
        }
        throw new CaptureException("Can't make a screenshot because of a bad bitmap");
    }

    /**
     * Queued callbacks on both handlers are cleared before the render thread quits, so pending
     * work never runs. Afterwards blankBitmap is recycled and the capturer cannot be reused.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        if (renderThread != null) {
            renderThread.quit();
        }
        if (blankBitmap != null && !blankBitmap.isRecycled()) {
            blankBitmap.recycle();
        }
    }

    /**
     * Crawler route, chosen by onPixelCopyResult when the layers provide a BitmapCapturable. It
     * hands the window bitmap and that capturable on as a CaptureTask.
     */
    public void captureFromCrawler(Bitmap bitmap, CaptureSpec spec) {
        BitmapCapturable layers = spec.components.layers.getCapturable();
        if (bitmap != null && bitmap.isMutable() && !bitmap.isRecycled()) {
            post(new CaptureTask(16, this, layers, bitmap, spec));
        } else {
            throw new CaptureException("Can't make a screenshot because of a bad bitmap");
        }
    }

    /**
     * Hands a finished bitmap to the recorder. A blocked recorder and a bad bitmap both throw
     * inside the try, so each ends the same way: the error is logged, the bitmap is released and
     * nothing reaches the caller.
     */
    public void enqueueFrame(Bitmap bitmap, CaptureSpec spec) {
        try {
            if (recorder.isCaptureBlocked()) {
                throw new CaptureException("Can't make a screenshot because of privacy issues, SKIPPING FRAME");
            }
            if (bitmap != null && bitmap.isMutable() && !bitmap.isRecycled()) {
                ((FrameSink) this.recorder).submitFrame(new FrameRequest(bitmap, spec));
            } else {
                throw new CaptureException("Can't make a screenshot because of a bad bitmap");
            }
        } catch (Exception exc) {
            logError(exc, "UE : SC -> " + exc.getMessage());
            releaseBitmapSafely(bitmap);
        }
    }

    /**
     * Result 0 is PixelCopy.SUCCESS, and any other code throws; dispatchPixelCopy catches that
     * throw. A non-null capturable on the layers selects the crawler route, and otherwise the
     * overlay route runs.
     */
    public void onPixelCopyResult(Bitmap bitmap, CaptureSpec spec, int result) {
        if (result != 0) {
            throw new CaptureException("PixelCopy failed, result code = " + result);
        }
        if (bitmap == null || !bitmap.isMutable() || bitmap.isRecycled()) {
            throw new CaptureException("Can't make a screenshot because of a bad bitmap");
        }
        if (spec.components.layers.getCapturable() != null) {
            captureFromCrawler(bitmap, spec);
        } else {
            drawOverlaysAndCapture(bitmap, spec);
        }
    }

    /**
     * Catches Exception only, so an Error thrown by the runnable still propagates.
     */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception exc) {
            logError(exc, exc.getMessage());
        }
    }

    /**
     * When already on the render thread, the runnable runs inline and keeps its place in the
     * current task; from any other thread it is queued on workerHandler. In both cases exceptions
     * are caught by runSafely.
     */
    public void runOnRenderThread(Runnable runnable) {
        if (Thread.currentThread() == workerHandler.getLooper().getThread()) {
            runSafely(runnable);
        } else {
            workerHandler.post(() -> runSafely(runnable));
        }
    }

    @Override
    public Handler getHandler() {
        // Callers using this provider get the main-thread handler, not the render thread's.
        return mainHandler;
    }

    /**
     * generateViewBitmap is given the main handler. A usable result is merged on the render thread
     * by a MergeTask, and any failure, Errors included, releases the window bitmap.
     */
    public void captureCrawlerView(BitmapCapturable capturable, Bitmap bitmap, CaptureSpec spec) {
        try {
            Bitmap createViewBitmap = capturable.generateViewBitmap(mainHandler);
            if (createViewBitmap != null && createViewBitmap.isMutable() && !createViewBitmap.isRecycled()) {
                runOnRenderThread(new MergeTask(this, createViewBitmap, bitmap, capturable, spec, 6));
            } else {
                throw new CaptureException("Can't make a screenshot because of a bad bitmap");
            }
        } catch (Exception | Error e) {
            logError(e, "UE : oASC-rouit: -> " + e.getMessage());
            releaseBitmapSafely(bitmap);
        }
    }

    /**
     * Entry point for one activity frame. A window that is not capturable returns before any
     * bitmap is allocated.
     */
    public void captureActivity(CaptureSpec spec, Activity activity) {
        Bitmap bitmap = null;
        Window window = activity.getWindow();
        if (!WindowUtils.isCapturable(window)) {
            return;
        }
        try {
            // The window is captured at a third of its size.
            bitmap = createScaledBitmap(spec.bounds, 3);
            if (bitmap == null || !bitmap.isMutable() || bitmap.isRecycled()) {
                throw new CaptureException("Can't make a screenshot because of a bad bitmap");
            }
            // copyWindowPixels catches its own failures, so the catch below covers the bitmap
            // allocation and the bitmap check above.
            copyWindowPixels(spec, window, bitmap);
        } catch (Exception exc) {
            logError(exc, "UE : SC -> " + exc.getMessage());
            releaseBitmapSafely(bitmap);
        }
    }

    /**
     * Overlay route. The spec's layer items are blacked out, and then the target's bounds decide
     * between dimming and direct submission.
     */
    public void drawOverlaysAndCapture(Bitmap bitmap, CaptureSpec spec) {
        if (bitmap == null || !bitmap.isMutable() || bitmap.isRecycled()) {
            throw new CaptureException("Can't make a screenshot because of a bad bitmap");
        }
        SpecComponents specComponents = spec.components;
        OverlayLayers layers = specComponents.layers;
        Canvas canvas = new Canvas(bitmap);
        List<OverlayItem> items = layers.getItems();
        canvas.save();
        for (OverlayItem item : items) {
            // Item rectangles are used as given, with no scaling to the bitmap's third-size
            // coordinates here.
            canvas.drawBitmap(blankBitmap, null, item.rect, null);
        }
        canvas.restore();
        // Bounds with no area skip dimming and go straight to the recorder; one case is the empty
        // Rect that the default bounds return when the target has no view.
        Rect boundsOnScreen = specComponents.target.getBoundsOnScreen();
        if (boundsOnScreen.left > boundsOnScreen.right || boundsOnScreen.top > boundsOnScreen.bottom || boundsOnScreen.isEmpty()) {
            enqueueFrame(bitmap, spec);
        } else {
            captureWithDim(bitmap, spec);
        }
    }

    /**
     * PixelCopy needs API 26, and the decor view must have a size and be VISIBLE (value 0). The
     * copy finishes asynchronously, and its listener runs on workerHandler, so the rest of the
     * pipeline continues on the render thread. The inner catch handles failures while requesting
     * the copy and the outer one handles the version and view checks, so each failure releases the
     * bitmap once.
     */
    public void copyWindowPixels(CaptureSpec spec, Window window, Bitmap bitmap) {
        try {
            if (Build.VERSION.SDK_INT < 26) {
                throw new CaptureException("PixelCopy not supported on this API version");
            } else if (window.getDecorView().getWidth() <= 0 || window.getDecorView().getHeight() <= 0 || window.getDecorView().getVisibility() != 0) {
                throw new CaptureException("Can't make a screenshot because the view has not been rendered yet");
            } else {
                try {
                    if (recorder.isCaptureBlocked()) {
                        throw new CaptureException("Can't make a screenshot because of privacy issues, SKIPPING FRAME");
                    } else if (bitmap.isMutable() && !bitmap.isRecycled()) {
                        PixelCopy.request(window, bitmap, new PixelCopyListener(this, bitmap, spec), workerHandler);
                    } else {
                        throw new CaptureException("Can't make a screenshot because of a bad bitmap");
                    }
                } catch (Exception exc) {
                    logError(exc, "UE : SC -> " + exc.getMessage());
                    releaseBitmapSafely(bitmap);
                }
            }
        } catch (Exception exc) {
            logError(exc, "UE : SC -> " + exc.getMessage());
            releaseBitmapSafely(bitmap);
        }
    }

    /**
     * Null bitmaps and already-recycled bitmaps are ignored.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Called by PixelCopyListener on the render thread; exceptions from handling the result are
     * logged here and the bitmap is released.
     */
    public void dispatchPixelCopy(Bitmap bitmap, CaptureSpec spec, int i) {
        try {
            onPixelCopyResult(bitmap, spec, i);
        } catch (Exception exc) {
            logError(exc, "UE : SC -> " + exc.getMessage());
            releaseBitmapSafely(bitmap);
        }
    }

    /**
     * bitmap is the source and bitmap2 the frame drawn into. A mutable copy is taken first because
     * overlayScaledContent rejects immutable sources; below API 33 the original is then recycled,
     * and on 33 and above it is not recycled here. Example: an original rect of (0, 300, 1080,
     * 900) puts a 1080x600 copy at (0, 100, 360, 300) as 360x200.
     */
    public void mergeCrawlerCapture(Bitmap bitmap, Bitmap bitmap2, BitmapCapturable capturable, CaptureSpec spec) {
        Bitmap copy  = bitmap.copy(bitmap.getConfig(), true);
        if (Build.VERSION.SDK_INT < 33 && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        overlayScaledContent(bitmap2, copy, capturable.getOriginalRect());
        drawOverlaysAndCapture(bitmap2, spec);
    }

    /**
     * The view is rendered at full size on the calling thread and merged later on the render
     * thread. Here the window bitmap comes before the view bitmap in the MergeTask arguments, the
     * reverse of the order in captureCrawlerView.
     */
    public void captureViewTree(CaptureTarget target, Bitmap bitmap, CaptureSpec spec) {
        try {
            Bitmap viewBitmap = renderViewToBitmap(target);
            runOnRenderThread(new MergeTask(this, bitmap, viewBitmap, target, spec, 7));
        } catch (Exception | Error e) {
            logError(e, "UE : oASC-rouit: -> " + e.getMessage());
            releaseBitmapSafely(bitmap);
        }
    }

    /**
     * bitmap is the third-size frame and bitmap2 the full-size view rendering, drawn at the
     * target's bounds divided by 3. Afterwards the target's own overlays, not the spec's layers,
     * are blacked out, and the frame goes to the recorder without dimming.
     */
    public void mergeViewCapture(Bitmap bitmap, Bitmap bitmap2, CaptureTarget target, CaptureSpec spec) {
        overlayScaledContent(bitmap, bitmap2, target.getBoundsOnScreen());
        if (bitmap.isMutable() && !bitmap.isRecycled()) {
            CaptureTarget captureTarget = spec.components.target;
            Canvas canvas = new Canvas(bitmap);
            List<OverlayItem> overlays = captureTarget.getOverlays();
            canvas.save();
            for (OverlayItem overlayItem : overlays) {
                canvas.drawBitmap(blankBitmap, null, overlayItem.rect, null);
            }
            canvas.restore();
            enqueueFrame(bitmap, spec);
        } else {
            throw new CaptureException("Can't make a screenshot because of a bad bitmap");
        }
    }

    // Scales the source down to a third and draws it into the matching third-scale bounds of the target.
    public static void overlayScaledContent(Bitmap target, Bitmap source, Rect bounds) {
        if (!source.isMutable() || source.isRecycled()) {
            throw new CaptureException("Can't make a screenshot because of a bad bitmap");
        }
        // Example: bounds (300, 600, 1380, 1200) become (100, 200, 460, 400). Integer division
        // truncates, so 1000 maps to 333.
        Rect screenBounds = new Rect(bounds.left / 3, bounds.top / 3, bounds.right / 3, bounds.bottom / 3);
        if (!source.isRecycled() && source.isMutable()) {
            // Dividing the source by the same factor keeps it close to the target rectangle: a
            // 1080x600 source becomes 360x200, which matches the example above. Any rounding gap
            // is stretched by drawBitmap.
            int scaledWidth = source.getWidth() / 3;
            int scaledHeight = source.getHeight() / 3;
            // A source under 3 pixels on either side gives 0 here. This branch only adds an app
            // log entry and does not return.
            if (scaledWidth <= 0 || scaledHeight <= 0) {
                AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build(TAG, "scaleBitmapContent: invalid scaled dimensions " + scaledWidth + "x" + scaledHeight + ", will cause createScaledBitmap crash"));
            }
            Bitmap scaledContent = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, false);
            if (target.isRecycled()) {
                AppLogger appLogger = AppLogger.getInstance();
                LogEntry entry = LogEntryBuilder.getInstance().build(TAG, "overlayContent: screen bitmap is recycled, will cause Canvas.drawBitmap crash");
                appLogger.log(LogLevel2.INFO, entry);
            }
            new Canvas(target).drawBitmap(scaledContent, null, screenBounds, null);
            return;
        }
        throw new CaptureException("Can't make a screenshot because of a bad bitmap");
    }

    /**
     * Returns null for a missing target or view, or for a view with zero width or height. The
     * bitmap is sized from getBoundsOnScreen at scale 1 and the view draws from its own origin, so
     * with the default bounds it has the view's exact size.
     */
    public static Bitmap renderViewToBitmap(CaptureTarget captureTarget) {
        if (captureTarget == null) {
            return null;
        }
        View captureTargetView = captureTarget.getView();
        if (captureTargetView == null || captureTargetView.getWidth() == 0 || captureTargetView.getHeight() == 0) {
            return null;
        }
        Bitmap bitmapCapture = createScaledBitmap(captureTarget.getBoundsOnScreen(), 1);
        Canvas canvas = new Canvas(bitmapCapture);
        canvas.save();
        captureTargetView.draw(canvas);
        canvas.restore();
        return bitmapCapture;
    }

    /**
     * Each side is divided by i and truncated: a 1080x2340 rect with i of 3 gives 360x780 in
     * ARGB_8888. The checks only log, so an i of 0 still throws ArithmeticException at the
     * division, and a side of 0 or less makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap createScaledBitmap(Rect rect, int i) {
        if (i <= 0) {
            AppLogger appLogger = AppLogger.getInstance();
            LogEntry entry = LogEntryBuilder.getInstance().build(TAG, "createScaledBitmap: scaleFactor <= 0, division by zero  will cause ");
            appLogger.log(LogLevel2.INFO, entry);
        }
        int width = rect.width() / i;
        int height = rect.height() / i;
        if (width <= 0 || height <= 0) {
            AppLogger.getInstance().log(LogLevel2.INFO, LogEntryBuilder.getInstance().build(TAG, "createScaledBitmap: invalid dimensions " + width + "x" + height + ", crash"));
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes to logcat at INFO level under TAG, with the message followed by the full stack trace;
     * it does not go to AppLogger.
     */
    public static void logError(Throwable th, String message) {
        Log.println(Log.INFO, TAG, message + "\n" + Log.getStackTraceString(th));
    }

    /**
     * Runs a BitmapTask for the bitmap at once on the calling thread and logs any Exception from
     * it, so error paths that call this do not throw again through it, although an Error still
     * can.
     */
    public static void releaseBitmapSafely(Bitmap bitmap) {
        BitmapTask bitmapTask = new BitmapTask(bitmap, 1);
        try {
            bitmapTask.run();
        } catch (Exception exc) {
            logError(exc, exc.getMessage());
        }
    }
}
