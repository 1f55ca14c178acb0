/*
 * One rectangle to black out on the copy, in the copy's scaled coordinates.
 */
package com.tordaza.services.specification;

import android.graphics.Rect;

public final class OverlayItem {
    public final Rect rect;

    public OverlayItem(Rect rect) {
        this.rect = rect;
    }
}
