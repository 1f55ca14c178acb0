/*
 * Runs a home-screen widget that shows a list under selectable tabs, with each tab loading its own
 * list of indices, currencies, commodities or global quotes. Broadcasts arrive in onReceive. Tab
 * taps, the refresh icon and the STREAMING action go to updateWidget, and DATA_CHANGED goes to
 * onUpdate. updateWidget rebuilds the whole RemoteViews: theme, a click broadcast per button, the
 * list adapter bound to IndicesRemoteViewService and, when the action names a tab, a call to
 * loadIndices that starts a network request. Calls share state through the "Home.Widget.Pref"
 * preferences, chiefly the selected tab, the token and the last-update time, and every load uses
 * one Volley queue.
 */
package com.selmedor.origin

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import kotlin.jvm.internal.Ref
import org.json.JSONException
import java.security.SecureRandom

/**
 * Implementation of App Widget functionality.
 */
class IndicesWidget : AppWidgetProvider() {
    companion object {
        /**
         * Compared against the count of placed widget ids in onReceive.
         */
        const val zero = 0
        /**
         * Lives as long as the process; only requestQueue reads or sets it, under the companion's
         * lock.
         */
        private var sharedRequestQueue: RequestQueue? = null

        /** One request queue is kept for the process and reused by every load. */
        @Synchronized
        private fun requestQueue(context: Context): RequestQueue {
            // Built from the application context, so the queue holds no reference to the
            // short-lived context of a broadcast.
            return sharedRequestQueue ?: Volley.newRequestQueue(context.applicationContext).also {
                sharedRequestQueue = it
            }
        }
        /**
         * Returns a broadcast back to this provider whose action is the given string, so onReceive
         * tells buttons apart by action alone. Each call draws a random request code in
         * 0..9,999,999. From API 31 a mutability flag must be given, hence FLAG_MUTABLE there;
         * below that, FLAG_ONE_SHOT lets each PendingIntent fire once.
         */
        fun createPendingIntent(context: Context, url: String): PendingIntent? {
            val intent = Intent(context, IndicesWidget::class.java)
            intent.action = url
            val pendingIntent: PendingIntent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(
                    context,
                    SecureRandom().nextInt(10000000),
                    intent,
                    PendingIntent.FLAG_MUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    context,
                    SecureRandom().nextInt(10000000),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT
                )
            }
            return pendingIntent
        }

        /**
         * Ends the loading state by hiding the spinner and showing the sync icon, pushing only
         * those two changes as a partial update to the given widgets.
         */
        fun showSyncIcon(views: RemoteViews, mgr: AppWidgetManager, appWidgetIds: IntArray) {
            views.setViewVisibility(R.id.indices_progress_bar, View.GONE)
            views.setViewVisibility(R.id.syncIndicesData, View.VISIBLE)
            mgr.partiallyUpdateAppWidget(appWidgetIds, views)
        }

        /**
         * Writes the stored "equityIndicesLastUpdateAt" value, or "Unknown", into the label of
         * every placed widget. It uses its own RemoteViews and a partial update, so the rest of
         * each widget is left as it was. It does nothing when the context is null or no widget is
         * placed.
         */
        fun refreshLastUpdated(context: Context?) {
            //GET ALL WIDGET IDS
            val manager = AppWidgetManager.getInstance(context)
            val componentName = context?.let { ComponentName(context, IndicesWidget::class.java) }
            val ids = manager.getAppWidgetIds(componentName)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val remoteViews = RemoteViews(context?.packageName, R.layout.indices_widget)
            if (ids == null || ids.isEmpty() || context == null) {
                return
            }
            context.let {
                val kIndicesLastUpdateAt = WidgetUtils.pref(it, "equityIndicesLastUpdateAt")
                remoteViews.setTextViewText(
                    R.id.indicesLastUpdatedAt,
                    "Last Updated : " + (kIndicesLastUpdateAt ?: "Unknown")
                )
                appWidgetManager.partiallyUpdateAppWidget(ids, remoteViews)
            }
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * On first placement the equity tab is saved as the current tab and an EQUITY_TAB_CLICK
     * broadcast is sent to this provider. onReceive then runs updateWidget with that action, so
     * the first fetch starts without a tap.
     */
    override fun onEnabled(context: Context) {
        context.run {
            val sharedPreferences =context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
            sharedPreferences.edit().putString("kIndicesCurrentTab",
                "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK"
            ).apply()
            val alarmIntent  = createPendingIntent(context, url = "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK")
            alarmIntent?.send()
        }
    }

    override fun onDisabled(context: Context) {
    }

    /** APPWIDGET_UPDATE and DATA_CHANGED redraw from the stored data, without a fetch. */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidget(context, appWidgetManager, appWidgetIds, null)
    }

    /**
     * super.onReceive dispatches the standard widget broadcasts, such as APPWIDGET_UPDATE to
     * onUpdate, before the custom actions below are checked. Each custom check looks up the placed
     * ids again and does nothing when there are none or the context is null.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        System.out.println("ONRECEIVE INDICES WIDGET " + intent?.action)
        // STREAMING reaches updateWidget with its own action, which matches no tab case there. The
        // widget is therefore restyled and its list rebound without a fetch.
        if ("android.appwidget.action.STREAMING" == intent?.getAction()) {
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                context?.let {
                    ComponentName(
                        it,
                        IndicesWidget::class.java
                    )
                }
            )
            val bundle = intent?.extras
            if (ids != null && ids.size != zero && context != null) {
                // Both branches make the same call, so whether the intent carries extras does not
                // change the outcome.
                if (bundle != null) {
                    val mgr = AppWidgetManager.getInstance(context)
                    updateWidget(context, mgr, ids, intent)
                } else {
                    val mgr = AppWidgetManager.getInstance(context)
                    updateWidget(context, mgr, ids, intent)
                }
            }
        }
        // Tab taps and the refresh icon pass the intent on, and its action picks the tab to fetch.
        // updateWidget resolves REFRESH_INDICES_DATA to the saved tab.
        if ("android.appwidget.IndicesWidget.EQUITY_TAB_CLICK" == intent?.getAction() || "android.appwidget.IndicesWidget.CURRENCIES_TAB_CLICK" == intent?.getAction() || "android.appwidget.IndicesWidget.COMMODITIES_TAB_CLICK" == intent?.getAction() || "android.appwidget.IndicesWidget.WORLD_TAB_CLICK" == intent?.getAction() || "android.appwidget.IndicesWidget.REFRESH_INDICES_DATA" == intent?.getAction()) {
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                context?.let {
                    ComponentName(
                        it,
                        IndicesWidget::class.java
                    )
                }
            )
            val bundle = intent?.extras
            if (ids != null && ids.size != zero && context != null) {
                if (bundle != null) {
                    val mgr = AppWidgetManager.getInstance(context)
                    updateWidget(context, mgr, ids, intent)
                } else {
                    val mgr = AppWidgetManager.getInstance(context)
                    updateWidget(context, mgr, ids, intent)
                }
            }
        }

        // DATA_CHANGED goes through onUpdate, so the widget is redrawn with a null intent and no
        // fetch is made.
        if ("android.appwidget.IndicesWidget.DATA_CHANGED" == intent?.getAction()) {
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                context?.let {
                    ComponentName(
                        it,
                        IndicesWidget::class.java
                    )
                }
            )
            val bundle = intent?.extras
            if (ids != null && ids.size != zero && context != null) {
                if (bundle != null) {
                    onUpdate(context, AppWidgetManager.getInstance(context), ids)
                } else {
                    onUpdate(context, AppWidgetManager.getInstance(context), ids)
                }
            }
        }
    }

    /**
     * Builds a fresh RemoteViews on every call and ends with a full updateAppWidget, so every view
     * property the widget needs must be set here. The intent may be null, as it is from onUpdate,
     * which takes the no-tab path: no tab is saved, styled or fetched, and the tab index is 0.
     */
    fun updateWidget(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        intent: Intent?
    ) {
        val sharedPreferences =context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
        // Any value other than "darkTheme", including a missing one, gives the light styling
        // below.
        val theme = sharedPreferences.getString("Theme", "whiteTheme")
        val indicesLastUpdateAt = WidgetUtils.pref(context, "equityIndicesLastUpdateAt")
        val views = RemoteViews(context.packageName, R.layout.indices_widget)
        views.setTextColor(R.id.arrowNiftyFifty, context.getColor(R.color.white))
        // Shows the time stored by an earlier call; the new time is written further down.
        views.setTextViewText(
            R.id.indicesLastUpdatedAt,
            "Last Updated : " + (indicesLastUpdateAt ?: " Unknown ")
        )
        // Each button gets its own broadcast whose action is one of the names onReceive checks
        // for.
        val pendingIntentWithEquityTab = IndicesWidget.createPendingIntent(
            context,
            "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK"
        )
        views.setOnClickPendingIntent(R.id.IndicesEquityTab, pendingIntentWithEquityTab)

        val pendingIntentWithCurrenciesTab = IndicesWidget.createPendingIntent(
            context,
            "android.appwidget.IndicesWidget.CURRENCIES_TAB_CLICK"
        )
        views.setOnClickPendingIntent(R.id.IndicesCurrenciesTab, pendingIntentWithCurrenciesTab)

        val pendingIntentWithWorldTab = IndicesWidget.createPendingIntent(
            context,
            "android.appwidget.IndicesWidget.WORLD_TAB_CLICK"
        )
        views.setOnClickPendingIntent(R.id.IndicesWorldTab, pendingIntentWithWorldTab)

        val pendingIntentWithRefreshIcon = IndicesWidget.createPendingIntent(
            context,
            "android.appwidget.IndicesWidget.REFRESH_INDICES_DATA"
        )
        views.setOnClickPendingIntent(R.id.syncIndicesData, pendingIntentWithRefreshIcon)

        System.out.print("appWidgetIds --7")
        val currentTime = WidgetUtils.now()
        println("TODAY DATE TIME $currentTime\n")
        // Every call stamps the current time, whether or not a fetch follows. refreshLastUpdated
        // then pushes the stored label as a separate partial update before the full update at the
        // end.
        sharedPreferences.edit()
            .putString("equityIndicesLastUpdateAt", currentTime)
            .apply()

        refreshLastUpdated(context)
        if (theme == "darkTheme") {
            System.out.print("SETTING DARK THEME")
            views.setInt(R.id.indicesParent, "setBackgroundResource", R.drawable.corner_curve)
            views.setTextColor(R.id.indicesTextView, context.getColor(R.color.white))
            views.setImageViewResource(R.id.syncIndicesData, R.drawable.sync_data_white)
        } else {
            System.out.print("SETTING LIGHT THEME")
            views.setInt(R.id.indicesParent, "setBackgroundResource", R.drawable.rounded_light)
            views.setTextColor(R.id.indicesTextView, context.getColor(R.color.black))
            views.setImageViewResource(R.id.syncIndicesData, R.drawable.sync_data)
        }
        val svcIntent = Intent(context, IndicesRemoteViewService::class.java)
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds)
        // The random data URI, 0 to 9,999, makes this intent differ from the previous one under
        // Intent.filterEquals. The system then treats it as a new service intent rather than
        // reusing the adapter bound for an equal one.
        svcIntent.data = Uri.fromParts("content", SecureRandom().nextInt(10000).toString(), null)
        // A refresh reloads whichever tab was last selected
        if (intent?.action == "android.appwidget.IndicesWidget.REFRESH_INDICES_DATA") {
            val savedIndicesWidget = sharedPreferences.getString(
                "kIndicesCurrentTab",
                "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK"
            )
            System.out.print("REFRESH CURRENT Indices TAB $savedIndicesWidget")
            // Changes the action of the received intent itself, so the when and the tab styling
            // below treat a refresh exactly like a tap on the saved tab. With no saved tab, equity
            // is used.
            intent?.action = savedIndicesWidget
        }

        var isAnyTabPresent = false
        // Yields the tab index passed to MainActivity as "tabIndex": equity 0, currencies 1,
        // commodities 0, world 2, and 0 when nothing matches. A matching case saves its action as
        // "kIndicesCurrentTab" for later refreshes and calls loadIndices. loadIndices shows the
        // spinner on these same views, so the full update at the end also carries the spinner.
        val loadUrl = when (intent?.action) {
            "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK" -> {
                isAnyTabPresent = true
                sharedPreferences.edit()
                    .putString("kIndicesCurrentTab", "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK")
                    .apply()
                System.out.print("appWidgetIds --7.1")
                loadIndices(context, urls = "https://api.markets.example/quote/indices/list?exchg=NSE", views)
                0
            }
            "android.appwidget.IndicesWidget.CURRENCIES_TAB_CLICK" -> {
                isAnyTabPresent = true
                sharedPreferences.edit()
                    .putString("kIndicesCurrentTab", "android.appwidget.IndicesWidget.CURRENCIES_TAB_CLICK")
                    .apply()
                System.out.print("appWidgetIds --7.2")
                loadIndices(context, urls = "https://api.markets.example/quote/currencies", views)
                1
            }
            "android.appwidget.IndicesWidget.COMMODITIES_TAB_CLICK" -> {
                isAnyTabPresent = true
                sharedPreferences.edit()
                    .putString("kIndicesCurrentTab", "android.appwidget.IndicesWidget.COMMODITIES_TAB_CLICK")
                    .apply()
                System.out.print("appWidgetIds --7.3")
                loadIndices(context, urls = "https://api.markets.example/quote/commodities", views)
                0
            }
            "android.appwidget.IndicesWidget.WORLD_TAB_CLICK" -> {
                isAnyTabPresent = true
                sharedPreferences.edit()
                    .putString("kIndicesCurrentTab", "android.appwidget.IndicesWidget.WORLD_TAB_CLICK")
                    .apply()
                System.out.print("\nInside if action==worldTabClick \n")
                loadIndices(context, urls = "https://api.markets.example/quote/v1/globalfeed", views)
                2
            }
            else -> {
                0
            }
        }

        // Runs only when a tab action matched. The matching tab gets white text on the blue
        // rounded background, and the others get the second text colour on gray. For
        // COMMODITIES_TAB_CLICK none of the three tab views matches, so all three take the
        // unselected style.
        if(isAnyTabPresent == true){
            views.setTextColor(
                R.id.IndicesEquityTab,
                context.getColor(if (intent?.action == "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK") R.color.white else R.color.text_color_two)
            )
            views.setTextColor(
                R.id.IndicesCurrenciesTab,
                context.getColor(if (intent?.action == "android.appwidget.IndicesWidget.CURRENCIES_TAB_CLICK") R.color.white else R.color.text_color_two)
            )
            views.setTextColor(
                R.id.IndicesWorldTab,
                context.getColor(if (intent?.action == "android.appwidget.IndicesWidget.WORLD_TAB_CLICK") R.color.white else R.color.text_color_two)
            )
            views.setInt(
                R.id.IndicesEquityTab,
                "setBackgroundResource",
                if (intent?.action == "android.appwidget.IndicesWidget.EQUITY_TAB_CLICK") R.drawable.rounded_corner_blue else R.color.gray
            )
            views.setInt(
                R.id.IndicesCurrenciesTab,
                "setBackgroundResource",
                if (intent?.action == "android.appwidget.IndicesWidget.CURRENCIES_TAB_CLICK") R.drawable.rounded_corner_blue else R.color.gray
            )
            views.setInt(
                R.id.IndicesWorldTab,
                "setBackgroundResource",
                if (intent?.action == "android.appwidget.IndicesWidget.WORLD_TAB_CLICK") R.drawable.rounded_corner_blue else R.color.gray
            )
        }


        // Tapping the widget body opens MainActivity on the "market_indices_summary-W" route with
        // the tab index from above. The request code is random in 0..999,999; below API 31,
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
        val home = Intent(context, MainActivity::class.java)
        home.setAction("route")
        home.putExtra("route", "market_indices_summary-W")
        home.putExtra("tabIndex",loadUrl)
        val homeParentMarkets = PendingIntent.getActivity(
            context,
            SecureRandom().nextInt(1000000),
            home,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.indicesParent, homeParentMarkets)
        // Binding the adapter and the full update come last, so all the view changes above reach
        // the widgets in one update.
        views.setRemoteAdapter(R.id.indicesList, svcIntent)
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    /**
     * This shows the spinner, then sends an authorized request for the given URL on the shared
     * request queue. The success and error handlers get the same views, widget ids, preferences and token
     * holder.
     */
    fun loadIndices(context: Context, urls: String, remoteViews: RemoteViews) {
        val sharedPreferences = context.getSharedPreferences(
            "Home.Widget.Pref", Context.MODE_PRIVATE
        )
        // The token holder is shared with the request and its error listener
        val tokenfrom = Ref.ObjectRef<String?>()
        // A missing token is stored as null, which the check below treats the same as a blank one.
        tokenfrom.element = sharedPreferences.getString("tokenfrom", null)
        System.out.print("\nURL IS $urls")
        val mgr = AppWidgetManager.getInstance(context)
        val appWidgetIds = mgr.getAppWidgetIds(ComponentName(context, IndicesWidget::class.java))
        remoteViews.setViewVisibility(R.id.syncIndicesData, View.GONE)
        remoteViews.setViewVisibility(R.id.indices_progress_bar, View.VISIBLE)
        mgr.partiallyUpdateAppWidget(appWidgetIds, remoteViews)

        val token = tokenfrom.element
        // Without a usable token no request is sent. "kStatusCode" is set to "401", the sync icon
        // replaces the spinner, and the method returns.
        if (token == null || token.trim().isEmpty()) {
            sharedPreferences.edit().putString("kStatusCode", "401").apply()
            showSyncIcon(remoteViews, mgr, appWidgetIds)
            return
        }
        val mRequestQueue = requestQueue(context)
        val postData = org.json.JSONObject()
        try {
            val jsonObjectRequest = AuthorizedRequest(
                urls,
                tokenfrom,
                WidgetResponseListener(
                    this,
                    remoteViews,
                    mgr,
                    appWidgetIds,
                    sharedPreferences,
                    context,
                    1
                ),
                WidgetErrorListener(
                    this,
                    remoteViews,
                    mgr,
                    appWidgetIds,
                    sharedPreferences,
                    tokenfrom,
                    context,
                    1
                )
            )

            // The first attempt may wait 60,000 ms, and one retry is allowed. With a backoff
            // multiplier of 1, Volley grows the timeout to 60,000 + 60,000 × 1 = 120,000 ms for
            // the retry, so a failing load can take about three minutes before the error listener
            // runs.
            jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(60000, 1, 1f))
            // With caching off, every load goes to the network instead of being answered from
            // Volley's cache.
            jsonObjectRequest.setShouldCache(false)
            mRequestQueue.add(jsonObjectRequest)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
