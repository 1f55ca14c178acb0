/*
 * Records window copies into a zip. capture(Activity) remembers the window, builds a CaptureSpec
 * from the decor view tree and hands it to a ScreenshotCapturer built around this session. That
 * capturer later calls submitFrame with the finished bitmap, which becomes the next numbered JPEG
 * entry. Frames go into a .part file until finish closes the stream and renames it. After that,
 * submitFrame stores nothing. submitFrame and finish are synchronized on the session, so a frame
 * cannot be written while the stream is being closed.
 */
package com.tordaza.services.recording;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable;
import com.tordaza.external.displaycrawler.internal.model.view.FlutterNEWViewModel;
import com.tordaza.external.displaycrawler.internal.model.view.FlutterTextureViewModel;
import com.tordaza.external.displaycrawler.internal.model.view.ViewModel;
import com.tordaza.services.screenshot.CaptureTarget;
import com.tordaza.services.screenshot.FrameRequest;
import com.tordaza.services.screenshot.ScreenshotCapturer;
import com.tordaza.services.specification.CaptureSpec;
import com.tordaza.services.specification.OverlayItem;
import com.tordaza.services.specification.OverlayLayers;
import com.tordaza.services.specification.SpecComponents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One recording: the frames of the app's windows, each a JPEG entry of the session's zip
 * ({key}.zip in the sessions folder once the session has ended). Password fields are blacked out
 * on every frame, and a window that asks not to be captured (FLAG_SECURE) blocks the capture.
 */
public final class RecordingSession implements FrameSink {
    /**
     * Base name of both files: key "s1" gives s1.part while recording and s1.zip after finish.
     */
    public final String key;
    public final File zipFile;
    /**
     * The stream writes here; the file only gets the .zip name in finish, so a session that never
     * finishes leaves just this file.
     */
    private final File partFile;
    /**
     * Set to null by finish; submitFrame and finish test it, so later frames are dropped and a
     * second finish only releases the capturer again.
     */
    private ZipOutputStream zip;
    /**
     * Counts frames whose entry was fully written, and numbers the next entry.
     */
    private int frames;
    /**
     * Null until the first capture, so isCaptureBlocked answers false before then; volatile so a
     * window set by capture is seen from another thread.
     */
    private volatile Window window;
    public final ScreenshotCapturer capturer;

    public RecordingSession(String key, File dir) throws IOException {
        this.key = key;
        this.zipFile = new File(dir, key + ".zip");
        this.partFile = new File(dir, key + ".part");
        // FileOutputStream creates or truncates the .part file here; if opening it throws, no
        // session object exists.
        this.zip = new ZipOutputStream(new FileOutputStream(partFile));
        // The capturer gets this session as its FrameSink, so the frames it finishes come back to
        // submitFrame.
        this.capturer = new ScreenshotCapturer(this);
    }

    public boolean isCaptureBlocked() {
        // A local copy keeps the null test and the flag test on the same window even if capture
        // replaces it meanwhile.
        Window current = window;
        return current != null && (current.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    public int getFrameCount() {
        return frames;
    }

    @Override
    public synchronized void submitFrame(FrameRequest request) {
        try {
            if (zip != null) {
                // Entry names pad the count to five digits: the first frame is frame_00000.jpg and
                // the twelfth is frame_00011.jpg.
                zip.putNextEntry(new ZipEntry(String.format("frame_%05d.jpg", frames)));
                request.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, zip);
                zip.closeEntry();
                // Incremented only after the entry is closed.
                frames++;
            }
        } catch (IOException e) {
            // A failed write is logged and dropped, and the session keeps recording.
            ScreenshotCapturer.logError(e, "UE : frame not stored -> " + e.getMessage());
        } finally {
            // The bitmap goes to recycleBitmap in every case, even after finish, so a caller must
            // not use it after submitting.
            ScreenshotCapturer.recycleBitmap(request.bitmap);
        }
    }

    /** Copies the activity's window now; the frame arrives on the render thread. */
    public void capture(Activity activity) {
        // Stored before capturing so isCaptureBlocked reflects the window being copied.
        window = activity.getWindow();
        View decor = window.getDecorView();
        capturer.captureActivity(specFor(decor, activity.getLocalClassName()), activity);
    }

    /**
     * The window's bounds, the password fields as rectangles of the third-size copy, and the first
     * Flutter view of the tree as the view whose own bitmap is merged in.
     */
    static CaptureSpec specFor(View decor, String label) {
        List<OverlayItem> items = new ArrayList<>();
        // A one-slot array lets the recursive walk keep the first Flutter view found across calls.
        BitmapCapturable[] capturable = new BitmapCapturable[1];
        walk(decor, items, capturable);
        // A target with no overlays, no dim and no view; only its label carries information.
        CaptureTarget noTarget = new CaptureTarget() {
            @Override
            public List getOverlays() {
                return Collections.emptyList();
            }

            @Override
            public float getDimAlpha() {
                return 0;
            }

            @Override
            public View getView() {
                return null;
            }

            @Override
            public String getLabel() {
                return label;
            }
        };
        int[] xy = new int[2];
        decor.getLocationOnScreen(xy);
        // The decor's screen position plus its size: at (0, 63) and sized 1080×2337, this gives
        // Rect(0, 63, 1080, 2400).
        Rect bounds = new Rect(xy[0], xy[1], xy[0] + decor.getWidth(), xy[1] + decor.getHeight());
        return new CaptureSpec(new SpecComponents(noTarget, new OverlayLayers(capturable[0], items)), bounds);
    }

    private static void walk(View view, List<OverlayItem> items, BitmapCapturable[] capturable) {
        // A hidden view's whole subtree is skipped, so a hidden password field is not masked and a
        // hidden Flutter view is not merged.
        if (!view.isShown()) {
            return;
        }
        ViewModel model = null;
        if (FlutterNEWViewModel.sViewClass != null && FlutterNEWViewModel.sViewClass.isInstance(view)) {
            model = new FlutterNEWViewModel();
        } else if (FlutterTextureViewModel.sViewClass != null && FlutterTextureViewModel.sViewClass.isInstance(view)) {
            model = new FlutterTextureViewModel();
        }
        // Only the first match in depth-first order is kept.
        if (model != null && capturable[0] == null) {
            model.applyDataFromView(null, view);
            capturable[0] = (BitmapCapturable) model;
        }
        if (view instanceof TextView && ((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod) {
            int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            // Screen coordinates divided by three with integer division: a field at (100, 500)
            // sized 300×60 gives Rect(33, 166, 133, 186).
            items.add(new OverlayItem(new Rect(xy[0] / 3, xy[1] / 3, (xy[0] + view.getWidth()) / 3, (xy[1] + view.getHeight()) / 3)));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), items, capturable);
            }
        }
    }

    /** Ends the recording: the capture thread stops and the zip is complete under its final name. */
    public synchronized void finish() throws IOException {
        // Released first, even when the zip is already closed.
        capturer.release();
        if (zip != null) {
            // Closing writes the zip's directory, so the file gets the .zip name only once
            // complete.
            zip.close();
            zip = null;
            partFile.renameTo(zipFile);
        }
    }
}
