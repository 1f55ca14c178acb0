/*
 * Carries the target bitmap and capture spec through an asynchronous PixelCopy request, then
 * passes them with the result code back to the owning ScreenshotCapturer's dispatchPixelCopy.
 */
package com.tordaza.services.screenshot;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.tordaza.services.specification.CaptureSpec;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Bitmap bitmap;
    public final ScreenshotCapturer owner;
    public final CaptureSpec target;

    public PixelCopyListener(ScreenshotCapturer outerClass, Bitmap bitmap, CaptureSpec captureSpec) {
        this.owner = outerClass;
        this.bitmap = bitmap;
        this.target = captureSpec;
    }

    /**
     * Runs on the handler given to PixelCopy.request, and the result code is passed on unchanged.
     */
    @Override
    public final void onPixelCopyFinished(int result) {
        this.owner.dispatchPixelCopy(this.bitmap, this.target, result);
    }
}
