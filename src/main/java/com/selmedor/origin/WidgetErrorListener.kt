package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.SharedPreferences
import android.widget.RemoteViews
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.jvm.internal.Ref

/**
 * Error listener of the indices (kind 1) and top-stocks (kind 2) requests, the widget kinds of
 * androidx.camera.core.x0: stores the HTTP status ("401" when the token is blank, "500" when the
 * error carries no response), puts the sync icon back and redraws.
 */
class WidgetErrorListener private constructor(
    private val kind: Int,
    private val views: RemoteViews,
    private val manager: AppWidgetManager?,
    private val widgetIds: IntArray?,
    private val context: Context,
    private val preferences: SharedPreferences,
    private val token: () -> String?
) : Response.ErrorListener {

    /** For IndicesWidget; the token is read from the holder when the error arrives. */
    constructor(
        widget: IndicesWidget, views: RemoteViews, manager: AppWidgetManager?, widgetIds: IntArray?,
        preferences: SharedPreferences, tokenRef: Ref.ObjectRef<String?>, context: Context, kind: Int
    ) : this(kind, views, manager, widgetIds, context, preferences, { tokenRef.element })

    /** For TopStocks. */
    constructor(
        widget: TopStocks, views: RemoteViews, manager: AppWidgetManager?, widgetIds: IntArray?,
        context: Context, preferences: SharedPreferences, token: String, kind: Int
    ) : this(kind, views, manager, widgetIds, context, preferences, { token })

    override fun onErrorResponse(error: VolleyError) {
        if (kind == 1) indicesError(error) else topStocksError(error)
    }

    private fun indicesError(error: VolleyError) {
        val appWidgetManager = manager
        val ids = widgetIds
        IndicesWidget.showSyncIcon(views, appWidgetManager!!, ids!!)
        println("Final INDICES WIDGET Error Response = $error")
        try {
            // If anything here throws, for example reading the status from a missing response, the
            // sequence is tried once more with a last-updated refresh. A second failure stores "500".
            storeStatus(error)
            println(String(error.networkResponse.data, Charsets.UTF_8))
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.indicesList)
            appWidgetManager.updateAppWidget(ids, views)
        } catch (e1: Exception) {
            print("\n Exception 1 $e1 \n")
            try {
                storeStatus(error)
                IndicesWidget.refreshLastUpdated(context)
                println(String(error.networkResponse.data, Charsets.UTF_8))
                appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.indicesList)
                appWidgetManager.updateAppWidget(ids, views)
            } catch (e2: Exception) {
                print("\n Exception 2 $e2 \n")
                preferences.edit().putString("kStatusCode", "500").apply()
                appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.indicesList)
                appWidgetManager.updateAppWidget(ids, views)
            }
        }
    }

    private fun topStocksError(error: VolleyError) {
        val appWidgetManager = manager
        val ids = widgetIds
        try {
            TopStocks.syncing = false
            TopStocks.showSyncDone(views, appWidgetManager!!, ids!!)
            TopStocks.updateLastUpdatedText(context)
            println("TOP STOCKS  Error Response = $error")
            storeStatus(error)
            println(String(error.networkResponse.data, Charsets.UTF_8))
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.topStocksList)
            appWidgetManager.updateAppWidget(ids, views)
        } catch (e1: Exception) {
            TopStocks.syncing = false
            TopStocks.showSyncDone(views, appWidgetManager!!, ids!!)
            // "500" marks a failure to read the error response itself.
            preferences.edit().putString("kStatusCode", "500").apply()
            print("EXCEPTION IN TOPSTOCKS $e1")
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.topStocksList)
            appWidgetManager.updateAppWidget(ids, views)
        }
        TopStocks.syncing = false
    }

    /** The received status, overridden by "401" when the token is blank; throws without a response. */
    private fun storeStatus(error: VolleyError) {
        val statusCode = error.networkResponse.statusCode.toString()
        preferences.edit().putString("kStatusCode", statusCode).apply()
        if (token()?.trim().isNullOrEmpty()) {
            preferences.edit().putString("kStatusCode", "401").apply()
        }
    }
}
