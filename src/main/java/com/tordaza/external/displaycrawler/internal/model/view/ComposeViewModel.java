/*
 * Models a ComposeView host and finds the bridge plugin responsible for it. platformPlugin scans
 * the plugins registered with the manager and returns the first one whose root classes include a
 * class with the same simple name.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import android.view.View;

import com.tordaza.bridge.UEPlatformPluginManager;
import com.tordaza.bridge.model.UEPlatformPluginInterface;
import com.tordaza.external.displaycrawler.internal.converters.ViewDataConverter;
import com.tordaza.external.displaycrawler.internal.model.capture.PluginCapturable;

import java.util.Set;

public class ComposeViewModel extends AbstractComposeViewModel implements PluginCapturable {
    /**
     * Loaded by name so the model can exist without Compose on the classpath. It stays null if the
     * lookup fails.
     */
    public static Class<?> sViewClass = null;

    static {
        try {
            sViewClass = Class.forName("androidx.compose.ui.platform.ComposeView");
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    public void applyDataFromView(final ViewDataConverter converter, final View view) {
        super.applyDataFromView(converter, view);
    }

    @Override
    public UEPlatformPluginInterface platformPlugin() {
        UEPlatformPluginManager platformPluginManager = UEPlatformPluginManager.getInstance();
        Set<UEPlatformPluginInterface> bridges = platformPluginManager.getBridges();

        // run through and look for a plugin tracking the class
        for (UEPlatformPluginInterface plugin : bridges) {
            // Comparison is by simple name and ignores case, so a plugin class named ComposeView
            // in any package matches.
            for (Class pluginViewclass : plugin.pluginRootClasses()) {
                if (pluginViewclass.getSimpleName().equalsIgnoreCase(sViewClass.getSimpleName())) {
                    return plugin;
                }
            }
        }
        return null;
    }
}
