/*
 * Handles Volley string replies and errors for four widgets, chosen by responseType and the
 * provider's class. Errors with type 0 go to AddFundWidget and any other type to
 * NetPositionsWidget; successes with type 1 go to IndicesWidget and any other type to TopStocks.
 * Each branch casts provider to its widget class, so provider and responseType must match or the
 * cast throws. Error paths record the HTTP status or "500", and success paths record "200" once a
 * payload is stored.
 */
package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.android.volley.Response
import com.android.volley.VolleyError
import java.security.SecureRandom

class WidgetResponseListener(
    private val provider: AppWidgetProvider,
    private val remoteViews: RemoteViews,
    private val appWidgetManager: AppWidgetManager,
    private val appWidgetIds: IntArray?,
    private val prefs      : SharedPreferences,
    private val context    : Context,
    private val responseType : Int
) : Response.Listener<String>, Response.ErrorListener {

    // Error listener for the add-fund request
    constructor(
        provider: AddFundWidget,
        remoteViews: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?,
        context: Context,
        prefs: SharedPreferences
    ) : this(provider, remoteViews, appWidgetManager, appWidgetIds, prefs, context, 0)

    /**
     * Both branches first hide the progress indicator and show the sync control, then record the
     * status and ask the widget to refresh with a null intent.
     */
    override fun onErrorResponse(error: VolleyError?) {
        when (responseType) {
            0 -> {
                val widget = provider as AddFundWidget
                remoteViews.setViewVisibility(R.id.addFundProgressIndicator, View.GONE)
                remoteViews.setViewVisibility(R.id.addFundSyncData,           View.VISIBLE)
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews)
                AddFundWidget.updateLastUpdatedText(context)

                // ---------- logging ----------
                try {
                    // A null error or a missing networkResponse, as when no HTTP reply arrived,
                    // throws inside this block and "500" is stored instead; the refresh below runs
                    // in either case.
                    println("Final AddFund Error Response = $error")
                    prefs.edit().putString("kStatusCode",
                        error!!.networkResponse.statusCode.toString()).apply()
                    println(String(error.networkResponse.data))
                } catch (e: Exception) {
                    prefs.edit().putString("kStatusCode", "500").apply()
                    print("EXCEPTION IN AddFund $e")
                }
                widget.refreshWidget(context, appWidgetManager, appWidgetIds, null)
            }
            else -> {
                val widget = provider as NetPositionsWidget
                remoteViews.setViewVisibility(R.id.netPositionProgressIndicator, View.GONE)
                remoteViews.setViewVisibility(R.id.netPositionSyncData,           View.VISIBLE)
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews)

                // ---------- logging ----------
                try {
                    // Same status rule as the add-fund branch: the HTTP code when present, else
                    // "500".
                    println("Final NetPositions Error Response = $error")
                    prefs.edit().putString("kStatusCode",
                        error!!.networkResponse.statusCode.toString()).apply()
                    println(String(error.networkResponse.data))
                } catch (e: Exception) {
                    prefs.edit().putString("kStatusCode", "500").apply()
                    print("EXCEPTION IN NetPositions $e")
                }
                widget.refreshWidget(context, appWidgetManager, appWidgetIds, null)
            }
        }
    }

// SUCCESS
override fun onResponse(response: String?) {
    // Unlike onErrorResponse, type 1 is the special case here and every other value, including 0,
    // takes the TopStocks branch.
    when (responseType) {

        /* ========== EQUITY-INDICES WIDGET ========== */
        1 -> {
            val rvRef    = remoteViews
            val amRef    = appWidgetManager
            val idsRef   = appWidgetIds

            // idsRef must not be null; the !! throws before anything is stored.
            IndicesWidget.showSyncIcon(rvRef, amRef, idsRef!!)

            // ---------- A. timestamp bookkeeping ----------
            val now = WidgetUtils.now()
            println("TODAY DATE TIME ".appendSuffixChar('\n', now))

            prefs.edit()
                .putString("equityIndicesLastUpdateAt", now)
                .apply()

            IndicesWidget.refreshLastUpdated(context)

            // ---------- B. payload & UI refresh ----------
            val json = response
            // A null body leaves only the timestamp updated: no payload or status code is written
            // and the list adapter is not touched.
            if (json != null) {
                println("Final INDICES WIDGET Success Response = $json")

                prefs.edit()
                    .putString(WidgetUtils.indicesResponseKey(prefs), json)     // helper key resolver
                    .apply()

                prefs.edit().putString("kStatusCode", "200").apply()

                // update ListView adapter
                val intent = Intent(context, IndicesRemoteViewService::class.java).apply {
                    // The JSON becomes the data URI's scheme-specific part, so each new payload
                    // gives an intent that differs under Intent.filterEquals, and the list gets a
                    // distinct adapter intent rather than an equal one.
                    data = Uri.fromParts("content", json, null)
                }
                rvRef.setRemoteAdapter(R.id.indicesList, intent)
                amRef.notifyAppWidgetViewDataChanged(idsRef, R.id.indicesList)
                amRef.updateAppWidget(idsRef, rvRef)
            }
        }

        /* ========== TOP-STOCKS WIDGET ========== */
        else -> {
            val widget  = provider as TopStocks
            val json    = response
            println("\nTOP STOCKS  Sucess Response = $json")

            // ---------- A. Sync flag ----------
            TopStocks.syncing = false
            // A null response throws at the json!! store below, after the syncing flag has already
            // been cleared.
            TopStocks.showSyncDone(remoteViews, appWidgetManager, appWidgetIds!!)

            // ---------- B. Store payload + timestamp ----------
            prefs.edit().putString("topStocksResponse", json!!.toString()).apply()

            print("TODAY DATE TIME ${WidgetUtils.now()} ")

            prefs.edit()
                .putString("kTopStocksLastUpdatedAt", WidgetUtils.now())
                .apply()

            TopStocks.updateLastUpdatedText(context)

            // ---------- C. populate ListView adapter ----------
            prefs.edit().putString("kStatusCode", "200").apply()

            // These ids cover every TopStocks instance and are used for the notify and render
            // below, not the appWidgetIds passed in.
            val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, TopStocks::class.java))

            Intent().apply {
                putExtra("content", SecureRandom().nextInt(10_000).toString())
            }

            // The JSON carried in the data URI makes the adapter intent differ per payload, as in
            // the indices branch.
            val intent = Intent(context, TopStocksRemoteViewService::class.java).apply {
                data = Uri.fromParts("content", json, null)
            }

            remoteViews.setRemoteAdapter(R.id.topStocksList, intent)
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.topStocksList)

            // renderWidget receives the same adapter intent that was just set on remoteViews.
            widget.renderWidget(context, appWidgetManager, ids, intent)
        }
    }
}


        }
