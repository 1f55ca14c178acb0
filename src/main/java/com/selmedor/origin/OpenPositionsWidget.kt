package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/** Home-screen widget named by the app's Dart side; draws open_positions and opens the app at "openPositions-W". */
class OpenPositionsWidget : AbstractWidgetProviderTwo() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RouteWidgets.draw(this, context, appWidgetManager, appWidgetIds, R.layout.open_positions, R.id.parentOpenPosLayout, "openPositions-W", 9000002)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        RouteWidgets.onDataChanged(this, context, intent)
    }
}
