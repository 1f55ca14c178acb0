package com.selmedor.origin

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

/**
 * Drawing shared by the widgets that only show their layout in the stored theme and open the app
 * at a route when tapped (PollWidget, OpenPositionsWidget, ShortCutItemsWidget, OrderWidget,
 * MoversAndShakersWidget, IpoSnapshotWidget).
 */
internal object RouteWidgets {

    /** Tells the Dart side that [provider] was added, as ProfitLossWidget and TopStocks do, then draws. */
    fun draw(
        provider: AppWidgetProvider, context: Context, manager: AppWidgetManager, ids: IntArray,
        layout: Int, root: Int, route: String, requestCode: Int
    ) {
        context.sendBroadcast(Intent("kite_demo_widgetAddedReceiver").putExtra("ClassName", provider.javaClass.simpleName))
        val theme = WidgetUtils.pref(context, "Theme")
        val views = RemoteViews(context.packageName, layout)
        views.setInt(root, "setBackgroundResource",
            if (theme == "darkTheme") R.drawable.corner_curve else R.drawable.rounded_light)
        val open = Intent(context, MainActivity::class.java).setAction("route").putExtra("route", route)
        views.setOnClickPendingIntent(root, PendingIntent.getActivity(
            context, requestCode, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        manager.updateAppWidget(ids, views)
    }

    /** On the widget's own DATA_CHANGED broadcast, redraws every placed instance through onUpdate. */
    fun onDataChanged(provider: AppWidgetProvider, context: Context?, intent: Intent?) {
        if (context == null || intent?.action != "android.appwidget.${provider.javaClass.simpleName}.DATA_CHANGED") return
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, provider.javaClass))
        if (ids != null && ids.isNotEmpty()) provider.onUpdate(context, manager, ids)
    }
}
