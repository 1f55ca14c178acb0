package com.tordaza.services.specification;

import android.graphics.Rect;

/**
 * What one capture takes: the window's bounds on screen and the parts drawn over the copy.
 */
public final class CaptureSpec {
    public final SpecComponents components;
    public final Rect bounds;

    public CaptureSpec(SpecComponents components, Rect bounds) {
        this.components = components;
        this.bounds = bounds;
    }
}
