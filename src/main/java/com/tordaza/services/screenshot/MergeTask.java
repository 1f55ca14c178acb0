/*
 * Carries one merge step to ScreenshotCapturer. On run, mode 6 goes to mergeCrawlerCapture with
 * source cast to BitmapCapturable. Every other mode goes to mergeViewCapture with source cast to
 * CaptureTarget. A source of the wrong type for its mode fails with ClassCastException when run,
 * not when built.
 */
package com.tordaza.services.screenshot;

import android.graphics.Bitmap;

import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable;
import com.tordaza.services.specification.CaptureSpec;

/**
 * Run on the render thread: mode 6 merges a crawler view's bitmap into the window copy, mode 7 the
 * target's view tree.
 */
public final class MergeTask implements Runnable {
    public final ScreenshotCapturer owner;
    public final Bitmap first;
    public final Bitmap second;
    public final Object source;
    public final CaptureSpec spec;
    public final int mode;

    public MergeTask(ScreenshotCapturer owner, Bitmap first, Bitmap second, Object source, CaptureSpec spec, int mode) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.source = source;
        this.spec = spec;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 6) {
            owner.mergeCrawlerCapture(first, second, (BitmapCapturable) source, spec);
        } else {
            owner.mergeViewCapture(first, second, (CaptureTarget) source, spec);
        }
    }
}
