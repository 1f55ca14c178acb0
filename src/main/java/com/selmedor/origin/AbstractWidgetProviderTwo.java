/*
 * Abstract AppWidgetProvider subclass declaring no members, so subclasses get the framework's
 * widget callbacks unchanged.
 */
package com.selmedor.origin;

import android.appwidget.AppWidgetProvider;

public abstract class AbstractWidgetProviderTwo extends AppWidgetProvider {
}
