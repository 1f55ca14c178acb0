/*
 * A masked area that a plugin reports, given as a rectangle.
 */
package com.tordaza.bridge.location;

import android.graphics.Rect;

public interface UEPlatformMask {
    Rect toRect();
}
