package com.tordaza.external.displaycrawler.internal.model.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

/**
 * A view that draws its own bitmap (a Flutter or texture surface), merged into the window copy at
 * its rect on screen.
 */
public interface BitmapCapturable {
    Bitmap generateViewBitmap(Handler handler);

    Rect getOriginalRect();
}
