/*
 * Abstract AppWidgetProvider base that adds nothing; subclasses inherit the framework's widget
 * broadcast handling as is.
 */
package com.selmedor.origin;

import android.appwidget.AppWidgetProvider;

public abstract class AbstractWidgetProviderFour extends AppWidgetProvider {
}
