/*
 * Abstract AppWidgetProvider subclass adding no state or overrides; the inherited widget callbacks
 * run unchanged.
 */
package com.selmedor.origin;

import android.appwidget.AppWidgetProvider;

public abstract class AbstractWidgetProviderSix extends AppWidgetProvider {
}
