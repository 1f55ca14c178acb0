/*
 * Runs when the net-positions JSON request succeeds. It saves the object as text in the shared
 * "Home.Widget.Pref" file along with the status and time. It then fetches the widget's ids fresh,
 * gives them a partial update that swaps the progress indicator for the sync icon, and calls
 * refreshWidget to redraw them.
 */
package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.RemoteViews
import com.android.volley.Response
import org.json.JSONObject

/**
 * Success listener of the net-positions request (kind 4 of androidx.camera.camera2.internal.q2):
 * stores the answer, status "200" and the time, puts the sync icon back and redraws every instance.
 */
class NetPositionsResponseListener(
    private val context: Context,
    private val widget: NetPositionsWidget,
    private val views: RemoteViews,
    private val manager: AppWidgetManager
) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        println("\nFinal NetPositions Sucess Response = $response")
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("Home.Widget.Pref", 0)
        // SharedPreferences has no JSON type, so the object is kept as its toString text.
        sharedPreferences.edit().putString("kNetPositionsResponse", response.toString()).apply()
        sharedPreferences.edit().putString("kStatusCode", "200").apply()
        sharedPreferences.edit().putString("kNetPositionsLastUpdated", WidgetUtils.now()).apply()
        val appWidgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, NetPositionsWidget::class.java))
        views.setViewVisibility(R.id.netPositionProgressIndicator, View.GONE)
        views.setViewVisibility(R.id.netPositionSyncData, View.VISIBLE)
        // A partial update changes only the two visibilities, leaving the rest of each placed
        // widget as it was drawn.
        manager.partiallyUpdateAppWidget(appWidgetIds, views)
        widget.refreshWidget(context, manager, appWidgetIds, null)
    }
}
