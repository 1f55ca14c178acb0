/*
 * Bodiless abstract extension of AppWidgetProvider; widget update, enable and delete handling all
 * come from the framework.
 */
package com.selmedor.origin;

import android.appwidget.AppWidgetProvider;

public abstract class AbstractWidgetProviderThree extends AppWidgetProvider {
}
