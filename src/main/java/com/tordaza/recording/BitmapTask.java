/*
 * Runnable that frees one bitmap: mode 0 recycles it directly, while every other mode passes it to
 * ScreenshotCapturer.recycleBitmap.
 */
package com.tordaza.recording;

import android.graphics.Bitmap;

import com.tordaza.services.screenshot.ScreenshotCapturer;

final public class BitmapTask implements Runnable{
    public final int mode;
    public final Bitmap bitmap;
    public BitmapTask(Bitmap bitmap, int mode) {
        this.mode = mode;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        switch (mode){
            case 0:
                bitmap.recycle();
                break;
            default:
                ScreenshotCapturer.recycleBitmap(bitmap);
                break;
        }
    }
}
