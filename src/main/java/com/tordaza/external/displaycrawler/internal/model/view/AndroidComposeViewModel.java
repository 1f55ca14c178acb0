/*
 * Models a Compose host view and tells the capture code which screen areas to mask. The masks come
 * from a bridge plugin that claims the Compose root classes. platformPlugin finds that plugin by
 * class name. getMaskedLocationsOnScreen then either collects the plugin's per-element masks or,
 * if recording is not allowed, masks the whole view. The class is resolved by name at load time,
 * so the model can load without Compose present.
 */
package com.tordaza.external.displaycrawler.internal.model.view;

import android.graphics.Rect;
import android.view.View;

import android.util.ArraySet;

import com.tordaza.bridge.UEPlatformPluginManager;
import com.tordaza.bridge.location.UEPlatformMask;
import com.tordaza.bridge.model.UEPlatformPluginInterface;
import com.tordaza.bridge.model.UEPlatformPluginView;
import com.tordaza.external.displaycrawler.internal.converters.ViewDataConverter;
import com.tordaza.external.displaycrawler.internal.model.capture.PluginCapturable;

import java.util.Set;

public class AndroidComposeViewModel extends ViewGroupModel implements PluginCapturable {
    /**
     * Stays null when the Compose class cannot be loaded, because the static block swallows the
     * exception.
     */
    public static Class<?> sViewClass = null;

    static {
        try {
            sViewClass = Class.forName("androidx.compose.ui.platform.AndroidComposeView");
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    public void applyDataFromView(final ViewDataConverter converter, final View view) {
        super.applyDataFromView(converter, view);
    }


    @Override
    public Set<Rect> getMaskedLocationsOnScreen() {
        UEPlatformPluginInterface pi = platformPlugin();
        View view = getView();
        // An empty set is returned when there is no view or no matching plugin, so nothing is
        // masked in that case.
        Set<Rect> maskedLocations = new ArraySet<>(0);
        if (view != null && pi != null) {
            // When recording is allowed, the plugin's per-element masks are used. Otherwise the
            // whole view is covered.
            if (pi.isRecordingAllowed()) {
                UEPlatformPluginView platformView = pi.obtainPluginView(view);
                if (platformView != null) {
                    for (UEPlatformMask mask : platformView.getLocations().values()) {
                        maskedLocations.add(mask.toRect());
                    }
                }
            } else {
                // Recording not allowed: mask the whole view
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                int x = xy[0];
                int y = xy[1];

                // The rectangle is in screen coordinates. A view at (10, 20) that is 100 by 50
                // gives Rect(10, 20, 110, 70).
                maskedLocations.add(new Rect(x, y, x + view.getWidth(), y + view.getHeight()));
            }
        }
        return maskedLocations;
    }

    @Override
    public UEPlatformPluginInterface platformPlugin() {
        UEPlatformPluginManager platformPluginManager = UEPlatformPluginManager.getInstance();
        Set<UEPlatformPluginInterface> bridges = platformPluginManager.getBridges();

        // run through and look for a plugin tracking the class
        for (UEPlatformPluginInterface plugin : bridges) {
            // Matching compares simple class names and ignores case. A plugin that claims either
            // AndroidComposeView or ComposeView is accepted, and the first match in the set's
            // iteration order wins.
            for (Class pluginViewclass : plugin.pluginRootClasses()) {
                if (pluginViewclass.getSimpleName().equalsIgnoreCase(sViewClass.getSimpleName())) {
                    return plugin;
                } else if (pluginViewclass.getSimpleName().equalsIgnoreCase(ComposeViewModel.sViewClass.getSimpleName())) {
                    return plugin;
                }
            }
        }
        return null;
    }
}
