/*
 * Groups the capture target with the overlay layers; CaptureSpec pairs it with the window bounds.
 */
package com.tordaza.services.specification;

import com.tordaza.services.screenshot.CaptureTarget;

public final class SpecComponents {
    public final CaptureTarget target;
    public final OverlayLayers layers;

    public SpecComponents(CaptureTarget target, OverlayLayers layers) {
        this.target = target;
        this.layers = layers;
    }
}
