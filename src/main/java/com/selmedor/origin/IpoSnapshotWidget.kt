package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

/** Home-screen widget named by the app's Dart side; draws ipo_snapshot and opens the app at "ipoSnapshotWidget-W". */
class IpoSnapshotWidget : AbstractWidgetProviderSix() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RouteWidgets.draw(this, context, appWidgetManager, appWidgetIds, R.layout.ipo_snapshot, R.id.widgetRoot, "ipoSnapshotWidget-W", 9000006)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        RouteWidgets.onDataChanged(this, context, intent)
    }
}
