/*
 * Shows the available limit from a cached JSON account-limit response on a home-screen widget,
 * with a sync button that refetches it through Volley. onUpdate and the custom broadcasts in
 * onReceive all end in refreshWidget. refreshWidget reads the cached response and status code from
 * "Home.Widget.Pref" and, only for the sync action, starts a network request. It then builds the
 * views and pushes a full update. The companion holds the shared request queue, and
 * updateLastUpdatedText partially updates only the timestamp text.
 */
package com.selmedor.origin

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import kotlin.jvm.internal.Ref
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.selmedor.origin.model.AccountSettlementResponseModel
import org.json.JSONException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Implementation of App Widget functionality.
 */
class AddFundWidget : AppWidgetProvider() {
    fun refreshWidget(
        context: Context,
        mgr: AppWidgetManager,
        currentWidgetIds: IntArray?,
        intent: Intent?
    ) {
        // The amount comes only from this cached JSON; the request started below runs
        // asynchronously, so this call never waits for fresh data.
        val prefs = context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
        val addFundData = prefs.getString("kAddFundResponse", null)

        // A parse failure is only logged, so response stays null and the amount below falls back
        // to zero.
        var response: AccountSettlementResponseModel? = null
        try {
            response =
                Gson().fromJson(
                    addFundData?.toString(),
                    AccountSettlementResponseModel::class.java
                )
        } catch (e: Exception) {
            println("Exception While parsing AccountSettlementResponseModel $e ")
        }
        // A missing status is treated as "401", so until a status is stored the widget shows the
        // login message.
        var responseStatus: String? = prefs.getString("kStatusCode", null)
        if (responseStatus == null) {
            responseStatus = "401"
        }
        val views = RemoteViews(context.packageName, R.layout.layout_add_fund_widget)

        // Only the sync action starts a request; onUpdate and the data-changed broadcasts pass a
        // null intent and just redraw from the cache.
        if(intent?.action == "android.appwidget.action.SYNC_ADD_FUND_CLICK") {

            val remoteViews = RemoteViews(context.packageName, R.layout.layout_add_fund_widget)
            val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
            val ids: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(context, AddFundWidget::class.java))

            val sharedPref = context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
            val token = WidgetUtils.settlementType(context)
            // A blank "tokenfrom" is stored as a 401 and the widget is redrawn by a nested call
            // with a null intent, so it cannot loop; the return leaves that nested call to push
            // the views.
            var tokenfrom: String = sharedPref.getString("tokenfrom", null) ?: ""

            if (tokenfrom.trim().isEmpty()) {
                sharedPref.edit().putString("kStatusCode", "401").apply()
                refreshWidget(context, appWidgetManager, ids, null)
                return
            } else {
                // A partial update swaps the sync button for the progress indicator without
                // touching the other views.
                remoteViews.setViewVisibility(R.id.addFundSyncData, View.GONE)
                remoteViews.setViewVisibility(R.id.addFundProgressIndicator, View.VISIBLE)

                appWidgetManager.partiallyUpdateAppWidget(ids, remoteViews)
                // The queue lives in the companion, is created once from the application context
                // and is reused by every later sync.
                val queue: RequestQueue = requestQueue
                    ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
                org.json.JSONObject()
                try {

                    // Both listeners get this provider, the progress-state views and the manager;
                    // only the second also gets the widget ids, context and preferences.
                    val stringRequest: Request<*> = AccountLimitRequest(
                        Ref.ObjectRef<String?>().apply { element = token },
                        Ref.ObjectRef<String?>().apply { element = tokenfrom },
                        AddFundResponseListener(context, this, remoteViews, appWidgetManager),
                        WidgetResponseListener(this, remoteViews, appWidgetManager, ids, context, sharedPref)
                    )
                    // One retry with a 60-second timeout allows at most two attempts per click.
                    stringRequest.retryPolicy =
                        DefaultRetryPolicy(
                            60000,  //set the timeout in milliseconds
                            1,  // set the number of retries
                            1f //backoff multiplier
                        )
                    // Caching is off, so every sync goes to the network rather than reusing an
                    // earlier Volley response.
                    stringRequest.setShouldCache(false)
                    queue.add(stringRequest)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                }
        }


        var amountVal =
            "\u20B9" + DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(
                WidgetUtils.number(
                    response?.data?.totalAvailableLimitDetails?.totalAvailableLimit
                        ?: "0.0"
                ).toDouble()
            )

        views.setTextViewText(R.id.txt_amount, amountVal)

        // On widget sync clicked, partially update the widget
        val announceClicked = Intent(context, AddFundWidget::class.java)
        announceClicked.action = AddFundWidget.SYNC_ADD_FUND_CLICK

        // The sync button broadcasts SYNC_ADD_FUND_CLICK back to this provider. From API 31 a
        // mutability flag is required, and older versions use FLAG_ONE_SHOT. Distinct request
        // codes keep this PendingIntent apart from the equal one in onEnabled.
        val pendingIntentSync = PendingIntent.getBroadcast(
            context, 1000005, announceClicked,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_ONE_SHOT
            }
        )

        views.setOnClickPendingIntent(R.id.addFundSyncData, pendingIntentSync)


        // Add fund
        val addFund = Intent(context, MainActivity::class.java)
        // The add-fund button opens MainActivity with action "route" and the "addFundPage/-W"
        // extra; the whole widget area below does the same with "limit_page-W".
        addFund.action = "route"
        addFund.putExtra(
            "route",
            "addFundPage/-W"
        )
        views.setOnClickPendingIntent(
            R.id.btn_add_fund, PendingIntent.getActivity(
                context,
                1000000,
                addFund,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        )

        val openApp = Intent(context, MainActivity::class.java)
        openApp.action = "route"
        openApp.putExtra(
            "route",
            "limit_page-W"
        )
        views.setOnClickPendingIntent(
            R.id.add_fund_widget, PendingIntent.getActivity(
                context,
                1000001,
                openApp,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        )

        // Any status but "200" hides the amount, button and last-updated text and shows a message:
        // "401" asks for login, any other code asks for a refresh.
        if (responseStatus != "200") {

            views.setViewVisibility(R.id.btn_add_fund, View.GONE)
            views.setViewVisibility(R.id.txt_amount, View.GONE)
            views.setViewVisibility(R.id.addFundErrorMsg, View.VISIBLE)
            views.setViewVisibility(R.id.addFundLastUpdated, View.GONE)

            when (responseStatus) {
                "401" -> {
                    views.setTextViewText(
                        R.id.addFundErrorMsg,
                        "Authentication Failed.Please Login to App"
                    )
                }


                else -> {
                    views.setTextViewText(R.id.addFundErrorMsg, "Nothing to show.Please Refresh")
                }
            }


        } else {
            // Visibility is set explicitly, so a widget that last showed an error shows the amount
            // again once the status is "200".
            views.setViewVisibility(
                R.id.btn_add_fund,
                View.VISIBLE
            )
            views.setViewVisibility(R.id.txt_amount, View.VISIBLE)
            views.setViewVisibility(R.id.addFundErrorMsg, View.GONE)
            views.setViewVisibility(
                R.id.addFundLastUpdated,
                View.VISIBLE
            )
        }
        // The full update goes to the ids passed in, which come from the system's onUpdate or from
        // getAppWidgetIds.
        mgr.updateAppWidget(currentWidgetIds, views)
    }


    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?
    ) {
        // No intent is passed, so system updates only redraw from the cache.
        refreshWidget(context, appWidgetManager, appWidgetIds, null)
    } // onUpdate

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
        val intent = Intent(context, AddFundWidget::class.java)
        intent.action = SYNC_ADD_FUND_CLICK
        // Broadcasting the sync action to itself makes placing the first widget start a fetch
        // through onReceive.
        PendingIntent.getBroadcast(
            context,
            1000003,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_ONE_SHOT
            }
        )?.send()
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class dispatches the standard widget actions; the checks below handle the
        // custom ones.
        super.onReceive(context, intent)
        println("Add Fund OnReceive ${intent?.action}")
        // STREAMING and ACTION_DATA_CHANGED both redraw every placed widget from the cache through
        // onUpdate, in the same way whether or not extras exist; with no widgets or a null context
        // nothing happens.
        if (STREAMING == intent?.action) {
            val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
            val ids: IntArray? =
                appWidgetManager.getAppWidgetIds(context?.let { ComponentName(it, AddFundWidget::class.java) })
            val extras: Bundle? = intent?.extras
            if (ids != null && ids.isNotEmpty() && context != null) {
                if (extras != null) {

                    onUpdate(
                        context, AppWidgetManager.getInstance(context),
                        ids
                    )
                } else onUpdate(
                    context, AppWidgetManager.getInstance(
                        context
                    ), ids
                )

            }
        }
        if (ACTION_DATA_CHANGED == intent?.action) {
            // refresh all your widgets
            val mgr: AppWidgetManager = AppWidgetManager.getInstance(context)
            val cn: ComponentName? = context?.let { ComponentName(it, AddFundWidget::class.java) }
            val ids: IntArray? = mgr.getAppWidgetIds(cn)
            val extras: Bundle? = intent?.extras
            if (ids != null && ids.isNotEmpty() && context != null) {
                if (extras != null) {

                    onUpdate(
                        context, AppWidgetManager.getInstance(context),
                        ids
                    )
                } else onUpdate(
                    context, AppWidgetManager.getInstance(
                        context
                    ), ids
                )

            }
        }
        // The intent is passed on so that refreshWidget starts the network request.
        if (SYNC_ADD_FUND_CLICK == intent?.action) {
            val mgr: AppWidgetManager = AppWidgetManager.getInstance(context)
            val cn: ComponentName? = context?.let { ComponentName(it, AddFundWidget::class.java) }
            val ids: IntArray? = mgr.getAppWidgetIds(cn)
            if (ids != null && ids.isNotEmpty() && context != null) {
                refreshWidget(context, AppWidgetManager.getInstance(context), ids, intent)
            }
        }
    } // onReceive


    companion object {
        // Defining a String name which
        // we use for Action Indication of data changed
        private const val ACTION_DATA_CHANGED = "android.appwidget.ADD_FUND.DATA_CHANGED"

        /**
         * onReceive compares incoming actions against these strings, and refreshWidget also
         * compares against the same sync value written as a literal.
         */
        private const val SYNC_ADD_FUND_CLICK = "android.appwidget.action.SYNC_ADD_FUND_CLICK"
        private const val STREAMING = "android.appwidget.action.STREAMING"
        val DEFAULT_VALUE: Int = 0
        /**
         * Null until the first sync creates it in refreshWidget.
         */
        private var requestQueue: RequestQueue? = null

        /**
         * Partially updates only the last-updated text on every placed widget, so the amount and
         * buttons already shown stay. It returns early with no widgets or no context, and shows
         * "Unknown" when no timestamp is stored.
         */
        fun updateLastUpdatedText(context: Context?) {
            val manager = AppWidgetManager.getInstance(context)
            val thisAppWidgetComponentName = context?.let {
                ComponentName(
                    it,
                    AddFundWidget::class.java
                )
            }
            val widgetIds = manager.getAppWidgetIds(thisAppWidgetComponentName)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val views = RemoteViews(
                context?.packageName,
                R.layout.layout_add_fund_widget
            )
            if (widgetIds == null || widgetIds.isEmpty() || context == null) return

            val lastUpdated = WidgetUtils.pref(context, "kAddFundLastUpdated")

            views.setTextViewText(
                R.id.addFundLastUpdated,
                "Last Updated : ${lastUpdated ?: "Unknown"}"
            )
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, views)
        }
    }
}
