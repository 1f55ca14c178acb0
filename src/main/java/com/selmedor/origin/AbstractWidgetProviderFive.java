/*
 * Abstract AppWidgetProvider subclass with no members, so every widget callback keeps the
 * framework's default behavior.
 */
package com.selmedor.origin;

import android.appwidget.AppWidgetProvider;

public abstract class AbstractWidgetProviderFive extends AppWidgetProvider {
}
