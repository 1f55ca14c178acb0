package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/** Home-screen widget named by the app's Dart side; draws movers_and_shakers_layout and opens the app at "moversAndShakersWidget-W". */
class MoversAndShakersWidget : AbstractWidgetProviderFive() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RouteWidgets.draw(this, context, appWidgetManager, appWidgetIds, R.layout.movers_and_shakers_layout, R.id.moversAndShakersLayout, "moversAndShakersWidget-W", 9000005)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        RouteWidgets.onDataChanged(this, context, intent)
    }
}
