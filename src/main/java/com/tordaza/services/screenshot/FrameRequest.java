/*
 * Pairs a finished bitmap with the spec it was captured under; RecordingSession.submitFrame stores
 * the bitmap, then hands it to recycleBitmap.
 */
package com.tordaza.services.screenshot;

import android.graphics.Bitmap;

import com.tordaza.services.specification.CaptureSpec;

public final class FrameRequest {
    public final Bitmap bitmap;
    public final CaptureSpec spec;

    public FrameRequest(Bitmap bitmap, CaptureSpec spec) {
        this.bitmap = bitmap;
        this.spec = spec;
    }
}
