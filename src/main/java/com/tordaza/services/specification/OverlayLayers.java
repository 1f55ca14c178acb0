package com.tordaza.services.specification;

import com.tordaza.external.displaycrawler.internal.model.capture.BitmapCapturable;

import java.util.List;

/**
 * The rectangles blacked out on the copy (in the copy's own, scaled coordinates) and the view whose
 * own bitmap is merged into it, if any.
 */
public final class OverlayLayers {
    private final BitmapCapturable capturable;
    private final List<OverlayItem> items;

    public OverlayLayers(BitmapCapturable capturable, List<OverlayItem> items) {
        this.capturable = capturable;
        this.items = items;
    }

    public BitmapCapturable getCapturable() {
        return capturable;
    }

    public List<OverlayItem> getItems() {
        return items;
    }
}
