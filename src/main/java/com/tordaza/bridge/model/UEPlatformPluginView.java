/*
 * A plugin's view, giving each of its keys a masked area.
 */
package com.tordaza.bridge.model;

import com.tordaza.bridge.location.UEPlatformMask;

import java.util.Map;

public interface UEPlatformPluginView {
    Map<?, UEPlatformMask> getLocations();
}
