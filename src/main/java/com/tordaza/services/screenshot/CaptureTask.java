package com.tordaza.services.screenshot;

import android.graphics.Bitmap;

import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable;
import com.tordaza.services.specification.CaptureSpec;

/**
 * Posted to the main thread: mode 16 draws a crawler view's own bitmap, mode 17 the target's view
 * tree, before the merge into the window copy.
 */
public final class CaptureTask implements Runnable {
    public final int mode;
    public final ScreenshotCapturer owner;
    public final Object source;
    public final Bitmap bitmap;
    public final CaptureSpec spec;

    public CaptureTask(int mode, ScreenshotCapturer owner, Object source, Bitmap bitmap, CaptureSpec spec) {
        this.mode = mode;
        this.owner = owner;
        this.source = source;
        this.bitmap = bitmap;
        this.spec = spec;
    }

    @Override
    public void run() {
        if (mode == 16) {
            owner.captureCrawlerView((BitmapCapturable) source, bitmap, spec);
        } else {
            owner.captureViewTree((CaptureTarget) source, bitmap, spec);
        }
    }
}
