/*
 * Receives the outcome of the profit-loss request and takes the widget out of its loading state.
 * Success stores a timestamp, status "200" and the raw JSON in preferences and writes the new
 * "Last Updated" text to every ProfitLossWidget instance; failure stores the HTTP status, or "500"
 * when none can be read. Both paths hide the progress indicator, show the sync control and end by
 * calling widget.onUpdate after their preference writes.
 */
package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.RemoteViews
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONObject

class ProfitLossResponseListener(
    private val prefs: SharedPreferences,
    private val widget: ProfitLossWidget,
    private val context: Context,
    private val remoteViews: RemoteViews,
    private val appWidgetManager: AppWidgetManager,
    private val appWidgetIds: IntArray?
) : Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Same fields in a different argument order, for callers that pass prefs and context last.
     */
    constructor(
        widget: ProfitLossWidget,
        remoteViews: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?,
        prefs: SharedPreferences,
        context: Context
    ) : this(prefs, widget, context, remoteViews, appWidgetManager, appWidgetIds)

    override fun onResponse(response: JSONObject?) {
        val widget = this.widget as ProfitLossWidget
        val now = WidgetUtils.now()
        println("TODAY DATE TIME ".appendSuffixChar('\n', now))

        // apply updates the in-memory preferences at once, so later reads of these preferences see
        // the value before the disk write ends.
        prefs.edit()
            .putString("pNLLastUpdatedAt", now)
            .apply()

        prefs.edit().putString("kStatusCode", "200").apply()
        // Ids are looked up fresh for all ProfitLossWidget instances, separate from the
        // appWidgetIds this listener was given.
        val widgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, ProfitLossWidget::class.java))
        val manager = AppWidgetManager.getInstance(context)
        val views = RemoteViews(context.packageName, R.layout.profit_loss_new)

        if (widgetIds != null && widgetIds.isNotEmpty()) {
            val lastUpdateTime = WidgetUtils.pref(context, "pNLLastUpdatedAt")

            views.setTextViewText(
                R.id.pnlLastUpdated,
                "Last Updated : ${lastUpdateTime ?: "Unknown"}"
            )

            manager.partiallyUpdateAppWidget(widgetIds, views)
        }
        remoteViews.setViewVisibility(R.id.pnlProgressIndicator, View.GONE)
        remoteViews.setViewVisibility(R.id.pnlSyncData, View.VISIBLE)
        // appWidgetIds must not be null here; the !! throws otherwise.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds!!, remoteViews)
        response?.let { resp ->
            println("Final Profit Loss Success Response = $resp")
            prefs.edit().putString("kPNLResponse", resp.toString()).apply()
        }
        widget.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onErrorResponse(error: VolleyError?) {
        val widget = this.widget as ProfitLossWidget
        remoteViews.setViewVisibility(R.id.pnlProgressIndicator, View.GONE)
        remoteViews.setViewVisibility(R.id.pnlSyncData, View.VISIBLE)
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds!!, remoteViews)

        println("Final Profit Loss WIDGET Error Response = $error")
        // If error or its networkResponse is null, as when no HTTP reply arrived, the !! or field
        // access throws and the catch records "500" instead.
        try {

            prefs.edit()
                .putString("kStatusCode", error!!.networkResponse.statusCode.toString())
                .apply()
            print(error.networkResponse.statusCode)

            println(String(error.networkResponse.data))
        } catch (ex: Exception) {
            prefs.edit().putString("kStatusCode", "500").apply()
        }
        widget.onUpdate(context, appWidgetManager, appWidgetIds)
    }


}
