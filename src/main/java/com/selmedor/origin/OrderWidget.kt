package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/** Home-screen widget named by the app's Dart side; draws activity_orders and opens the app at "orderWidget-W". */
class OrderWidget : AbstractWidgetProviderFour() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RouteWidgets.draw(this, context, appWidgetManager, appWidgetIds, R.layout.activity_orders, R.id.orderWidget, "orderWidget-W", 9000004)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        RouteWidgets.onDataChanged(this, context, intent)
    }
}
