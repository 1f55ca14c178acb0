/*
 * Runs a home-screen widget that shows one of three stock lists, chosen by tabs, with a sync
 * button. Each button sends a broadcast back to this provider. onReceive passes those actions to
 * renderWidget, which styles the chosen tab, saves it in shared preferences and calls fetchQuotes
 * for the matching endpoint. fetchQuotes shows a spinner and queues an authorized Volley request;
 * its listeners get the same views, widget ids and preferences. The list rows come from
 * TopStocksRemoteViewService, and the companion's selectedTab and syncing flags are shared by
 * every provider instance in the process.
 */
package com.selmedor.origin

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import org.json.JSONObject
import java.security.SecureRandom

class TopStocks : AppWidgetProvider() {
    companion object {
        /**
         * Index of the active tab, set by renderWidget: 0 is most active, 1 is top gainer and 2 is
         * top loser. It is sent to the app as tabIndex when the widget body is tapped, and it
         * resets to 0 when the process restarts.
         */
        var selectedTab: Int = 0
        /**
         * fetchQuotes sets this to true before it does anything else, and renderWidget reads it to
         * choose between the spinner and the sync icon; in this class it is cleared only on the
         * blank-token path.
         */
        var syncing = false
        /**
         * One request queue shared by every fetch in this process, built on the application
         * context.
         */
        private var requestQueue: RequestQueue? = null
        /**
         * Builds a broadcast back to this provider whose action is also stored as the "from"
         * extra; each caller passes its own requestCode, 101 to 105. From Android 12 a mutability
         * flag is required, so FLAG_MUTABLE is used there, while older versions get FLAG_ONE_SHOT,
         * which lets the intent be sent only once.
         */
        fun createPendingIntent(context: Context?, action: String, requestCode: Int): PendingIntent? {
            val intent = Intent(context, TopStocks::class.java)
            intent.action = action

            intent.putExtra("from", action)
            val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT

            return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                flag
            )
 }

        /**
         * Swaps the spinner back for the sync icon. partiallyUpdateAppWidget merges just these two
         * visibility changes into what the widget already shows, rather than replacing its whole
         * layout.
         */
        fun showSyncDone(remoteViews: RemoteViews, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
            remoteViews.setViewVisibility(R.id.topStocksProgressIndicator, View.GONE)
            remoteViews.setViewVisibility(R.id.topStocksSyncData, View.VISIBLE)
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews)
        }

        /**
         * Sets the "Last Updated" label from the kTopStocksLastUpdatedAt preference, or "Unknown"
         * when that is missing; it does nothing when context is null or no widget of this provider
         * is placed.
         */
        fun updateLastUpdatedText(context: Context?) {
            val componentName = if (context != null) ComponentName(context, TopStocks::class.java) else null
            val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName)
            val appWidgetManager =
                AppWidgetManager.getInstance(context)
            val remoteViews = RemoteViews(context?.packageName, R.layout.top_stocks)

            if (widgetIds != null && widgetIds.isNotEmpty() && context != null) {
                val lastUpdatedText =  WidgetUtils.pref(context, "kTopStocksLastUpdatedAt")
                remoteViews.setTextViewText(R.id.topStocksLastUpdated, "Last Updated : ${lastUpdatedText ?: "Unknown"}")
                appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews)
            }
        }

    }

    /**
     * Rebuilds the full layout for every given widget id. A tab action restyles the tab bar,
     * stores the tab and fetches; SYNC_DATA fetches again for the stored tab; any other action,
     * such as the one built in onUpdate or STREAMING, only redraws. It then wires the list
     * adapter, click intents, theme and sync indicator and pushes them all with updateAppWidget.
     */
    fun renderWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, intent: Intent?) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
        val theme = sharedPreferences.getString("Theme", "whiteTheme")
        // A missing token becomes an empty string, which fetchQuotes treats as unauthorized and
        // records as status 401.
        val tokenFrom = sharedPreferences.getString("tokenfrom", null) ?: ""
        val ltpFrom = sharedPreferences.getString("ltp", null)
        val token = sharedPreferences.getString("token", null)
        val theFuckingEditor = sharedPreferences.edit()
        print("TOP STOCKS THEME IS $theme")
        val views = RemoteViews(context.packageName, R.layout.top_stocks)
        print("\n FROM REMOTEVIEW ${intent?.action}\n")


        // Example: a tap on the top-gainer tab clears the other two tab backgrounds, fills this
        // one with the blue drawable and white text, greys the others, saves "topGainerClick" and
        // sets selectedTab to 1 before fetching.
        if("topGainerClick" == intent?.action) {
            views.setInt(R.id.topLooser, "setBackgroundResource", 0)
            views.setInt(R.id.mostActive, "setBackgroundResource", 0)
            views.setInt(R.id.topGainer, "setBackgroundResource", R.drawable.rounded_corner_blue)
            views.setTextColor(R.id.topGainer, context.getColor(R.color.white))
            views.setTextColor(R.id.topLooser, context.getColor(R.color.text_color_two))
            views.setTextColor(R.id.mostActive, context.getColor(R.color.text_color_two))
            theFuckingEditor?.putString("android.appwidget.TopStocks.CURRENT_TAB", "topGainerClick")?.apply()
            selectedTab = 1
            fetchQuotes(context, tokenFrom, "https://api.quotes.example/quote/topgainer/NSE/NIFTY 50", views)
        } else if("topLooserClick" == intent?.action) {
            views.setInt(R.id.mostActive, "setBackgroundResource", 0)
            views.setInt(R.id.topGainer, "setBackgroundResource", 0)
            views.setInt(R.id.topLooser, "setBackgroundResource", R.drawable.rounded_corner_blue)
            views.setTextColor(R.id.topLooser, context.getColor(R.color.white))
            views.setTextColor(R.id.topGainer, context.getColor(R.color.text_color_two))
            views.setTextColor(R.id.mostActive, context.getColor(R.color.text_color_two))
            theFuckingEditor?.putString("android.appwidget.TopStocks.CURRENT_TAB", "topLooserClick")?.apply()
            selectedTab = 2
            fetchQuotes(context, tokenFrom, "https://api.quotes.example/quote/toploser/NSE/NIFTY 50", views)
        } else if("mostActiveClick" == intent?.action) {
            views.setInt(R.id.topLooser, "setBackgroundResource", 0)
            views.setInt(R.id.topGainer, "setBackgroundResource", 0)
            views.setInt(R.id.mostActive, "setBackgroundResource", R.drawable.rounded_corner_blue)
            views.setTextColor(R.id.mostActive, context.getColor(R.color.white))
            views.setTextColor(R.id.topGainer, context.getColor(R.color.text_color_two))
            views.setTextColor(R.id.topLooser, context.getColor(R.color.text_color_two))
            theFuckingEditor?.putString("android.appwidget.TopStocks.CURRENT_TAB", "mostActiveClick")?.apply()
            selectedTab = 0
            fetchQuotes(context, tokenFrom, "https://api.quotes.example/quote/mostactive/NSE/NIFTY 50", views)
        }

        // This is a separate if, not part of the chain above: sync fetches again for the tab saved
        // by the last tab click. If no tab was saved yet, no case matches and nothing is fetched,
        // but the redraw below still runs.
        if("android.appwidget.TopStocks.SYNC_DATA" == intent?.action) {
            print("IN topStockSyncDataClicked android.appwidget.TopStocks.SYNC_DATA")
            print("IN topStockSyncDataClicked")
            val type = sharedPreferences.getString("android.appwidget.TopStocks.CURRENT_TAB", null)
            print("CURRENT TAB $type")
           when(type) {
                "mostActiveClick" -> {
                    selectedTab = 0
                    fetchQuotes(context, tokenFrom, "https://api.quotes.example/quote/mostactive/NSE/NIFTY 50", views)
                }
                "topGainerClick" -> {
                    selectedTab = 1
                    fetchQuotes(context, tokenFrom, "https://api.quotes.example/quote/topgainer/NSE/NIFTY 50", views)
                }
                "topLooserClick" -> {
                    selectedTab = 2
                    fetchQuotes(context, tokenFrom, "https://api.quotes.example/quote/toploser/NSE/NIFTY 50", views)
               }
            }
        }

        val adapter = Intent(context, TopStocksRemoteViewService::class.java)
        // A random data Uri makes each adapter intent differ under Intent.filterEquals, so the
        // host treats it as a new adapter and the service builds a factory again from the stored
        // response. With 10000 possible values, two renders can still draw the same one.
        adapter.data = Uri.fromParts("content", SecureRandom().nextInt(10000).toString(), null)
        views.setRemoteAdapter(R.id.topStocksList, adapter)


        // Each button gets its own request code, 101 to 104, and onEnabled uses 105.
        val topGainerClickPending = createPendingIntent(context, "topGainerClick", 101)
        views.setOnClickPendingIntent(R.id.topGainer, topGainerClickPending)

        val topLooserClickPending = createPendingIntent(context, "topLooserClick", 102)
        views.setOnClickPendingIntent(R.id.topLooser, topLooserClickPending)

        val mostActiveClickPending = createPendingIntent(context, "mostActiveClick", 103)
        views.setOnClickPendingIntent(R.id.mostActive, mostActiveClickPending)

        val topStockSyncDataClickPending = createPendingIntent(context, "android.appwidget.TopStocks.SYNC_DATA", 104)
        views.setOnClickPendingIntent(R.id.topStocksSyncData, topStockSyncDataClickPending)

        // Any theme other than darkTheme, including the whiteTheme default, gets the light
        // styling.
        if (theme == "darkTheme") {
            print("SETTING DARK THEME")
            views.setInt(R.id.parentTopStock, "setBackgroundResource", R.drawable.corner_curve)
            views.setTextColor(R.id.txtHeadOP, context.getColor(R.color.white))
            views.setTextColor(R.id.sub, context.getColor(R.color.white))
            views.setImageViewResource(R.id.topStocksSyncData, R.drawable.sync_data_white)
        } else {
            print("SETTING LIGHT THEME")
            views.setInt(R.id.parentTopStock, "setBackgroundResource", R.drawable.rounded_light)
            views.setTextColor(R.id.txtHeadOP, context.getColor(R.color.black))
            views.setTextColor(R.id.sub, context.getColor(R.color.black))
            views.setImageViewResource(R.id.topStocksSyncData, R.drawable.sync_data)
        }

        val intentView = Intent(context, MainActivity::class.java)
        intentView.action = "route"
        intentView.putExtra("route", "top_stocks_begninners-W")
        // This is the tab set by this render's fetch, or by the last fetch in this process when
        // the render only redraws.
        intentView.putExtra("tabIndex", selectedTab)

        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        // A random request code gives each render its own PendingIntent entry, so the tabIndex
        // captured above is the one delivered.
        val pendingIntent = PendingIntent.getActivity(
            context, SecureRandom().nextInt(1000000),
            intentView, flag
        )

        views.setOnClickPendingIntent(R.id.parentTopStock, pendingIntent)

        // A tab click or sync has already set syncing in fetchQuotes, so that render shows the
        // spinner; it stays until showSyncDone or a later render after syncing is cleared.
        if (syncing) {
            views.setViewVisibility(R.id.topStocksSyncData, View.GONE)
            views.setViewVisibility(R.id.topStocksProgressIndicator, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.topStocksProgressIndicator, View.GONE)
            views.setViewVisibility(R.id.topStocksSyncData, View.VISIBLE)
        }
        // The partial updates made inside fetchQuotes came first on this same RemoteViews; this
        // full update replaces the views of every id.
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    /**
     * The action given here matches none of renderWidget's branches, so placing or updating a
     * widget redraws it without fetching.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them


        val intent = Intent("kite_demo_widgetAddedReceiver").putExtra("ClassName", "TopStocks")

        renderWidget(context, appWidgetManager, appWidgetIds, intent)

    }

    /**
     * Sets syncing to true, then either records 401 in kStatusCode and brings back the sync icon
     * when the token is blank, or shows the spinner and queues an AuthorizedRequest to urls
     * carrying the token. It updates every widget of this provider, not only the ids renderWidget
     * was given.
     */
    fun fetchQuotes(context: Context, token: String, urls: String, remoteViews: RemoteViews) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)

        syncing = true
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, TopStocks::class.java)
        val widgetIds = appWidgetManager.getAppWidgetIds(componentName)
        // trim makes a token of only whitespace count as missing.
        if (token.trim().isEmpty()) {
            sharedPreferences.edit().putString("kStatusCode", "401").apply()
            syncing = false
            showSyncDone(remoteViews, appWidgetManager, widgetIds)
            return
        }

        // The queue is built lazily once and kept in the companion; building it on the application
        // context keeps it from holding the short-lived receiver context.
        val queue = requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
        val jsonRequest = JSONObject()
        try {

            remoteViews.setViewVisibility(R.id.topStocksSyncData, View.GONE)
            remoteViews.setViewVisibility(R.id.topStocksProgressIndicator, View.VISIBLE)
            // The spinner is pushed at once, before the request is queued, rather than waiting for
            // renderWidget's full update.
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews)

            println("Final Request = $jsonRequest")
            val responseListener = WidgetResponseListener(this, remoteViews, appWidgetManager, widgetIds, sharedPreferences, context, 3)
            val errorListener = WidgetErrorListener(this, remoteViews, appWidgetManager, widgetIds, context, sharedPreferences, token, 2)
            val request = AuthorizedRequest(
                urls, Ref.ObjectRef<String?>().apply { element = token }, responseListener, errorListener)
            // The timeout is 60 seconds with one retry. The backoff multiplier of 1.0 adds 100% of
            // the timeout, so the retry waits up to 120 seconds.
            request.setRetryPolicy(DefaultRetryPolicy(
                60000,
                1,
                1.0f
            ))
            // Caching is off, so each sync asks the server again instead of reusing an earlier
            // response.
            request.setShouldCache(false)
            queue.add(request)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * super sends the standard widget broadcasts to onUpdate, onEnabled and the other callbacks;
     * the custom actions are handled here. DATA_CHANGED redraws through onUpdate. Tab, sync and
     * STREAMING actions go to renderWidget with the intent, whose action picks the branch. Both
     * inner branches do the same work, so extras do not change the result, and nothing happens
     * when context is null or no widget is placed.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        print("In OnReceive ${intent?.action}")
        if ("android.appwidget.TopStocks.DATA_CHANGED" == intent?.action) {
            val componentName = if (context != null) ComponentName(context, TopStocks::class.java) else null
            val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName)
            val bundle = intent?.extras

            if (widgetIds != null && widgetIds.isNotEmpty() && context != null) {
                if (bundle != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    onUpdate(context, appWidgetManager, widgetIds)
                } else {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    onUpdate(context, appWidgetManager, widgetIds)
                }
            }
        } else if( "topGainerClick" == intent?.action || "topLooserClick" == intent?.action || "mostActiveClick" == intent?.action || "android.appwidget.action.STREAMING" == intent?.action || "android.appwidget.TopStocks.SYNC_DATA" == intent?.action) {
            val componentName = if (context != null) ComponentName(context, TopStocks::class.java) else null
            val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName)
            val bundle = intent?.extras
            if (widgetIds != null && widgetIds.isNotEmpty() && context != null) {
                if (bundle != null) {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    renderWidget(context, appWidgetManager, widgetIds, intent)
                } else {
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    renderWidget(context, appWidgetManager, widgetIds, intent)
                }
            }
        }
    }

    /**
     * When the first widget is placed, sends the most-active action to this provider, so onReceive
     * renders that tab and fetches its list.
     */
    override fun onEnabled(context: Context) {
        val pendingIntent = createPendingIntent(context, "mostActiveClick", 105)
        pendingIntent?.send()
    }

    override fun onDisabled(context: Context) {
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

    }
}
