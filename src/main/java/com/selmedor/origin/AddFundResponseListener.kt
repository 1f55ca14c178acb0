package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.RemoteViews
import com.android.volley.Response

/**
 * Success listener of the add-fund request (kind 3 of androidx.camera.camera2.internal.q2): stores
 * the answer, status "200" and the time, puts the sync icon back and redraws every instance.
 */
class AddFundResponseListener(
    private val context: Context,
    private val widget: AddFundWidget,
    private val views: RemoteViews,
    private val manager: AppWidgetManager
) : Response.Listener<String> {
    override fun onResponse(response: String) {
        println("\nFinal Add Fund Sucess Response = $response")
        // Each edit below is a separate asynchronous apply.
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("Home.Widget.Pref", 0)
        sharedPreferences.edit().putString("kAddFundResponse", response).apply()
        sharedPreferences.edit().putString("kStatusCode", "200").apply()
        sharedPreferences.edit().putString("kAddFundLastUpdated", WidgetUtils.now()).apply()
        // Widget ids are fetched fresh, while the update itself goes through the manager given.
        val appWidgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, AddFundWidget::class.java))
        views.setViewVisibility(R.id.addFundProgressIndicator, View.GONE)
        views.setViewVisibility(R.id.addFundSyncData, View.VISIBLE)
        manager.partiallyUpdateAppWidget(appWidgetIds, views)
        AddFundWidget.updateLastUpdatedText(context)
        widget.refreshWidget(context, manager, appWidgetIds, null)
    }
}
