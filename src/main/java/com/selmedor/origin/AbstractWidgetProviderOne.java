/*
 * Declares no fields or methods, so it behaves exactly like AppWidgetProvider for any concrete
 * subclass.
 */
package com.selmedor.origin;

import android.appwidget.AppWidgetProvider;

public abstract class AbstractWidgetProviderOne extends AppWidgetProvider {
}
