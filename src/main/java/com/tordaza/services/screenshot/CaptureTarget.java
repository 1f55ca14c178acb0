package com.tordaza.services.screenshot;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

public interface CaptureTarget {

    /**
     * Get overlay items from the target
     */
    List getOverlays();

    /**
     * Get full bounds from target
     * Default implementation infers bounds from view geometry
     */
    default Rect getBoundsOnScreen() {
        View view = getView();
        // With no view, the bounds are empty, which drawOverlaysAndCapture treats as no target.
        if (view == null) {
            return new Rect();
        }
        int[] coords = new int[2];
        // Screen coordinates: a 300x400 view at (100, 200) gives Rect(100, 200, 400, 600).
        view.getLocationOnScreen(coords);
        return new Rect(
                coords[0],
                coords[1],
                coords[0] + view.getWidth(),
                coords[1] + view.getHeight()
        );
    }

    /**
     * Get dim alpha value
     */
    float getDimAlpha();

    /**
     * Get associated view
     */
    View getView();

    /**
     * Get label text
     */
    String getLabel();
}
