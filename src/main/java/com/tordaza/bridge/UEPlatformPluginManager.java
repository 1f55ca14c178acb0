package com.tordaza.bridge;

import com.tordaza.bridge.model.UEPlatformPluginInterface;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The platform plugins (Flutter, Compose bridges) that tell the crawler what their views hold.
 */
public final class UEPlatformPluginManager {
    private static final UEPlatformPluginManager INSTANCE = new UEPlatformPluginManager();
    private final Set<UEPlatformPluginInterface> bridges = new CopyOnWriteArraySet<>();

    public static UEPlatformPluginManager getInstance() {
        return INSTANCE;
    }

    public Set<UEPlatformPluginInterface> getBridges() {
        return bridges;
    }
}
