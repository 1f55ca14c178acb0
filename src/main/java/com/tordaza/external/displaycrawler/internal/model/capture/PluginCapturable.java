package com.tordaza.external.displaycrawler.internal.model.capture;

import android.graphics.Rect;

import com.tordaza.bridge.model.UEPlatformPluginInterface;

import java.util.Collections;
import java.util.Set;

/**
 * A view whose content a platform plugin (Flutter, Compose) knows, and which may mask parts of it.
 */
public interface PluginCapturable {
    UEPlatformPluginInterface platformPlugin();

    default Set<Rect> getMaskedLocationsOnScreen() {
        return Collections.emptySet();
    }
}
