package androidx.camera.core.streamsharing

import android.graphics.Rect
import android.util.Size

/**
 * Holds a crop rectangle plus the scaled and originally selected child sizes.
 */
data class PreferredChildSize(
    val cropRectBeforeScaling: Rect,
    val childSizeToScale: Size,
    val originalSelectedChildSize: Size
)
