package com.torletec.cdslutils

import android.hardware.display.DisplayManager

/**
 * The screen-mirroring check's display state (the shrinker placed this app class here): the
 * display manager that ScreenMirrorDetector lists displays with, and the owner of the last
 * secondary display that it found.
 */
class DisplayUtils {
    var displayManager: DisplayManager? = null

    companion object {
        var displayOwner: String? = null
    }
}
