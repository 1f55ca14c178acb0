/*
 * Home-screen widget that shows the summed profit and loss of net positions, rendered from a
 * cached JSON response and status code kept in the "Home.Widget.Pref" preferences. A sync click
 * broadcast makes refreshWidget show a progress indicator and queue a network request through one
 * shared Volley queue, using the stored token; if the token is blank, it stores status 401 and
 * redraws instead. The streaming and data-changed broadcasts only redraw from the cached values
 * through onUpdate. Each redraw also re-attaches the sync and open-screen click targets, because a
 * fresh RemoteViews carries none.
 */
package com.selmedor.origin

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews


import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.selmedor.origin.model.NetPositionsResponse

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation of App Widget functionality.
 */
class NetPositionsWidget : AppWidgetProvider() {
    /**
     * Sends the sync broadcast at once, so the first placed widget starts fetching without a
     * click; request code 7000003 keeps this PendingIntent apart from the click one built with
     * 7000005.
     */
    override fun onEnabled(context: Context) {
        val netPositionSync = Intent(context, NetPositionsWidget::class.java)
        netPositionSync.action = "android.appwidget.action.SYNC_NET_POSITIONS_CLICK"
        PendingIntent.getBroadcast(
            context,
            7000003,
            netPositionSync,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT
        )?.send()
    }

    /**
     * Passes a null intent, so this path only redraws from cached preferences and never starts a
     * request.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?
    ) {
        // There may be multiple widgets active, so update all of them
        refreshWidget(context, appWidgetManager, appWidgetIds, null)
    }

    /**
     * Reads the cached response and status, optionally starts a sync when the intent carries the
     * sync action, then always redraws every id in appWidgetIds from the cached values. During a
     * sync, the redraw therefore still shows the previous status until the request's listeners
     * update it.
     */
    fun refreshWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?,
        intent: Intent?
    ) {
        val prefs = context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
        val netPositionsResponse = prefs.getString("kNetPositionsResponse", null)
        prefs.getString("Theme", "whiteTheme")
        var netPositionsResponseData: NetPositionsResponse?
        try {
            val gson = Gson()
            // A null cached string makes Gson return null, and malformed JSON is caught below, so
            // both cases leave netPositionsResponseData null.
            val json = netPositionsResponse?.toString()
            netPositionsResponseData = try {
                val obj: NetPositionsResponse? =
                    gson.fromJson(json, NetPositionsResponse::class.java)
                obj
            } catch (e: Exception) {
                println("Exception While parsing Net Positions $e ")
                null
            }
        } catch (e: Exception) {
            println("Exception While parsing Net Positions $e ")
            netPositionsResponseData = null
        }
        var statusCode = prefs.getString("kStatusCode", null)
        // No stored status counts as 401, so a new widget shows the login message until a status
        // has been saved.
        statusCode = statusCode ?: "401"
        // Construct the RemoteViews object
        val views = RemoteViews(context.packageName, R.layout.layout_positions)

        /** Sync net positions Widget when user clicks on sync icon **/
        if (intent?.action == "android.appwidget.action.SYNC_NET_POSITIONS_CLICK") {
            // A separate RemoteViews used only for the progress state and handed to the listeners;
            // it shadows the outer views, which the redraw at the end still uses.
            val views = RemoteViews(context.packageName, R.layout.layout_positions)
            val widgetManager = AppWidgetManager.getInstance(context)
            val intentWidgetIds: IntArray = widgetManager.getAppWidgetIds(
                ComponentName(context, NetPositionsWidget::class.java)
            )
            val prefs =
                context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
            // The settlement type and token go to the request inside Ref.ObjectRef holders instead
            // of as plain strings.
            val accountSettlementType = Ref.ObjectRef<String?>()
            accountSettlementType.element = WidgetUtils.settlementType(context)
            val accessToken = Ref.ObjectRef<String?>()
            val token = prefs.getString("tokenfrom", null)
            accessToken.element = token ?: ""
            // A null, empty or whitespace-only token stores 401 and redraws with a null intent,
            // which cannot re-enter this sync branch, then returns before the click targets are
            // set here.
            if (accessToken.element!!.trim().isEmpty()) {
                prefs.edit().putString("kStatusCode", "401").apply()
                refreshWidget(context, widgetManager, intentWidgetIds, null)
                return
            } else {
                // Swaps the sync icon for the progress indicator; partiallyUpdateAppWidget changes
                // only these two views and leaves the displayed values as they are.
                views.setViewVisibility(R.id.netPositionSyncData, View.GONE)
                views.setViewVisibility(R.id.netPositionProgressIndicator, View.VISIBLE)
                widgetManager.partiallyUpdateAppWidget(intentWidgetIds, views)
                val queue: RequestQueue = requestQueue(context)
                val jsonBody = JSONObject()
                try {
                    // An empty settlement type is sent as "NORMAL".
                    if (accountSettlementType.element!!.isEmpty()) {
                        accountSettlementType.element = "NORMAL"
                    }
                    jsonBody.put("accountSettlementType", accountSettlementType.element)
                    val loginRequest: PositionsCumulativeRequest = PositionsCumulativeRequest(
                        jsonBody,
                        accountSettlementType,
                        accessToken,
                        NetPositionsResponseListener(context, this, views, widgetManager),
                        WidgetResponseListener(
                            this,
                            views,
                            widgetManager,
                            intentWidgetIds,
                            prefs,
                            context,
                            2
                        )
                    )
                    // Timeout 60000 ms with one retry; with the default backoff multiplier of 1,
                    // the retry's timeout doubles, so the attempts wait 60 s and then 120 s.
                    loginRequest.setRetryPolicy(
                        DefaultRetryPolicy(
                            (60 * 1000), 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        )
                    )
                    // Caching is off, so every sync goes to the network.
                    loginRequest.setShouldCache(false)
                    queue.add(loginRequest)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        // Rebuilt on every redraw because a new RemoteViews carries no click handlers; before
        // Android S, FLAG_ONE_SHOT lets each created PendingIntent fire only once, and the next
        // redraw makes a fresh one.
        val netPositionSync = Intent(context, NetPositionsWidget::class.java)
        netPositionSync.action = "android.appwidget.action.SYNC_NET_POSITIONS_CLICK"
        val netPositionSyncBroadCastIntent = PendingIntent.getBroadcast(
            context,
            7000005,
            netPositionSync,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT
        )
        views.setOnClickPendingIntent(R.id.netPositionSyncData, netPositionSyncBroadCastIntent)

        /** Navigate to net positions screen **/
        val netPositionsScreenIntent = Intent(context, MainActivity::class.java).apply {
            action = "route"
            putExtra("route", "netPositions-W")
        }
        val pendingIntentNetPositions = PendingIntent.getActivity(
            context,
            7000000,
            netPositionsScreenIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.positionsLayout, pendingIntentNetPositions)
        // Any status other than "200" hides the totals row; "401" gets the login message and every
        // other code gets the refresh message.
        if (statusCode != "200") {
            views.setViewVisibility(R.id.positionsPNlRow, View.GONE)
            views.setViewVisibility(R.id.netPositionsPNLErrorMsg, View.VISIBLE)
            if (statusCode == "401") {
                views.setTextViewText(
                    R.id.netPositionsPNLErrorMsg,
                    "Authentication Failed.Please Login to App"
                )
            } else {
                views.setTextViewText(R.id.netPositionsPNLErrorMsg, "Nothing to show.Please Refresh")
            }
        } else {
            // Null or unparseable bookedPL and unrealizedGainLoss count as 0. For example,
            // positions ("150.5", "-200") and ("abc", "25") give 150.5 - 200 + 0 + 25 = -24.5,
            // which is shown as "-₹24.50" in red.
            var totalPNL = 0.0
            var totalUnrealizedPNL = 0.0
            if (netPositionsResponseData?.data != null) {
                netPositionsResponseData.data?.forEach {
                    val bookPNLData: Double = it.bookedPL?.toDoubleOrNull() ?: 0.0
                    totalPNL += bookPNLData
                    val unrealizedPL: Double = it.unrealizedGainLoss?.toDoubleOrNull() ?: 0.0
                    totalUnrealizedPNL += unrealizedPL

                }
            }
            // A negative zero also compares equal to 0.0 below, so it too is shown unsigned.
            val totalPositionsPNL = totalPNL + totalUnrealizedPNL
            // An exact zero is shown unsigned and in black. The pattern "#,##0.00" groups by three,
            // so 12345.6 formats as "12,345.60".
            if (totalPositionsPNL == 0.0) {
                views.setTextViewText(
                    R.id.unRealizedPNL, "\u20B9" + DecimalFormat(
                        "#,##0.00",
                        DecimalFormatSymbols.getInstance(
                            Locale.ENGLISH
                        )
                    ).format(java.lang.Double.parseDouble(kotlin.math.abs(totalPositionsPNL).toString()))
                )
                views.setTextColor(R.id.unRealizedPNL, context.getColor(R.color.black))
            } else {
                views.setTextViewText(
                    R.id.unRealizedPNL,
                    (if (totalPositionsPNL < 0.00) '-' else '+').toString() + "\u20B9" + DecimalFormat(
                        "#,##0.00",
                        DecimalFormatSymbols.getInstance(
                            Locale.ENGLISH
                        )
                    ).format(
                        java.lang.Double.parseDouble(
                            kotlin.math.abs(totalPositionsPNL).toString()
                        )
                    )
                )
                views.setTextColor(
                    R.id.unRealizedPNL,
                    if (totalPositionsPNL < 0.00) context.getColor(R.color.red) else context.getColor(
                        R.color.green
                    )
                )
            }
            views.setViewVisibility(R.id.positionsPNlRow, View.VISIBLE)
            views.setViewVisibility(R.id.netPositionsPNLErrorMsg, View.GONE)
        }

        // Full update of the given ids; during a sync these are the ids found in onReceive, which
        // are all placed instances of this widget.
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    override fun onDisabled(context: Context) {
    }

    /**
     * One request queue per process, built from the application context so it does not hold on to
     * a short-lived receiver context.
     */
    private companion object {
        private var sharedQueue: RequestQueue? = null

        /**
         * Synchronized so that two concurrent first calls cannot each create a queue.
         */
        @Synchronized
        fun requestQueue(context: Context): RequestQueue =
            sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The superclass call handles the standard widget broadcasts, such as update and enabled,
        // before the custom actions below are checked.
        super.onReceive(context, intent)
        println("Net Positions OnReceive ${intent?.action}")

        // With or without extras, a streaming broadcast results in the same redraw from cached
        // values; nothing happens if context is null or no instance of the widget is placed.
        if ("android.appwidget.action.STREAMING" == intent?.action)
        {
            val widgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
            val intentWidgetIds: IntArray? =
                widgetManager.getAppWidgetIds(context?.let { ComponentName(it,NetPositionsWidget::class.java) })
            val extras = intent?.extras
            if (intentWidgetIds != null && intentWidgetIds.isNotEmpty() && context != null)
            {
                if (extras != null) {
                    val widgetManager = AppWidgetManager.getInstance(context)
                    onUpdate(context, widgetManager, intentWidgetIds)
                }
                else
                {
                    val widgetManager = AppWidgetManager.getInstance(context)
                    onUpdate(context, widgetManager,intentWidgetIds)
                }
            }
        }

        // A data-changed broadcast is handled the same way as streaming: a redraw of every placed
        // instance from the stored preferences.
        if ("android.appwidget.NET_POSITIONS.DATA_CHANGED" == intent?.action)
        {
            val widgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
            val intentWidgetIds: IntArray? =
                widgetManager.getAppWidgetIds(context?.let { ComponentName(it,NetPositionsWidget::class.java) })
            val extras = intent?.extras
            if (intentWidgetIds != null && intentWidgetIds.isNotEmpty() && context != null)
            {
                if (extras != null) {
                    val widgetManager = AppWidgetManager.getInstance(context)
                    onUpdate(context, widgetManager, intentWidgetIds)
                }
                else
                {
                    val widgetManager = AppWidgetManager.getInstance(context)
                    onUpdate(context, widgetManager,intentWidgetIds)
                }
            }
        }
        // Only this action passes the intent on, which makes refreshWidget start the network
        // request instead of just redrawing.
        if ("android.appwidget.action.SYNC_NET_POSITIONS_CLICK" == intent?.action)
        {
            val widgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
            val intentWidgetIds: IntArray? =
                widgetManager.getAppWidgetIds(context?.let { ComponentName(it,NetPositionsWidget::class.java) })
            if (intentWidgetIds != null && intentWidgetIds.isNotEmpty() && context != null)
            {
                val widgetManager = AppWidgetManager.getInstance(context)
                refreshWidget(context, widgetManager, intentWidgetIds, intent)
            }
        }

    }

}
