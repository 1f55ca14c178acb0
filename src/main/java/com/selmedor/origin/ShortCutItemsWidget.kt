package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/** Home-screen widget named by the app's Dart side; draws shortcuts_items and opens the app at "shortcuts-W". */
class ShortCutItemsWidget : AbstractWidgetProviderThree() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RouteWidgets.draw(this, context, appWidgetManager, appWidgetIds, R.layout.shortcuts_items, R.id.parentShortcutLayout, "shortcuts-W", 9000003)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        RouteWidgets.onDataChanged(this, context, intent)
    }
}
