/*
 * Runs a home-screen widget that shows a portfolio's profit and loss. A "syncPNLData" broadcast is
 * sent once when the first instance is enabled and again when the sync button is tapped. It reads
 * a token from the "Home.Widget.Pref" shared preferences, shows a progress indicator and queues an
 * AssetSummaryRequest on a Volley queue cached in the companion object, passing the views,
 * manager, ids and preferences to the listener. onUpdate never fetches: it rebuilds every instance
 * from the stored theme, status code, last-update text and cached JSON response, summing the
 * assets into totals. A missing or blank token stores status "401" and redraws at once, so the
 * widget shows a login message.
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
import kotlin.jvm.internal.Ref
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.selmedor.origin.model.PortfolioAssetSummaryData
import com.selmedor.origin.model.PortfolioAssetSummaryResponse
import com.selmedor.origin.model.TradingAssetDetailsList

import org.json.JSONException
import org.json.JSONObject

import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDateTime
import java.util.Locale

/**
 * Implementation of App Widget functionality.
 */
class ProfitLossWidget : AppWidgetProvider() {
    /**
     * Fires the sync broadcast at this provider immediately, so the first instance fetches data
     * without a tap; on S and later the PendingIntent is mutable, on older versions it is
     * one-shot.
     */
    override fun onEnabled(context: Context) {
        val alarmIntent = Intent(context, ProfitLossWidget::class.java)
        alarmIntent.action = "syncPNLData"
        val pendingIntent = PendingIntent.getBroadcast(context,20003,alarmIntent,if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT)
        pendingIntent?.send()
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        // Called first so the standard widget actions still reach onUpdate, onEnabled and the
        // other callbacks before the custom actions below are checked.
        super.onReceive(context, intent)
        // Redraws every instance from the stored preferences; both extras branches make the same
        // onUpdate call, so the extras do not change the result.
        if ("android.appwidget.ProfitLossWidget.DATA_CHANGED" == intent?.action) {
            val appWidgetMgr = AppWidgetManager.getInstance(context)
            val cls = context?.let { ComponentName(it, ProfitLossWidget::class.java) }
            val ids = appWidgetMgr.getAppWidgetIds(cls)
            val extras = intent?.extras
            if (ids != null && ids.isNotEmpty() && context != null) {
                if(extras != null) {
                    this.onUpdate(context, AppWidgetManager.getInstance(context), ids)
                }
                else{
                    this.onUpdate(context,AppWidgetManager.getInstance(context),ids)
                }
            }
        }
        // The nullable equals extension returns false for a null action instead of throwing.
        if(intent?.action.equals("syncPNLData")){
            // Throws if the context is null; after this line the smart cast lets context be used
            // as non-null.
            context!!
            val home_widget_prefs = context.getSharedPreferences("Home.Widget.Pref", 0)
            val token = home_widget_prefs.getString("tokenfrom",null)

            val updateViews = RemoteViews(context.packageName, R.layout.profit_loss_new)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, ProfitLossWidget::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

            // A token that is only whitespace counts as missing and takes the else branch.
            if(token!=null && token.trim().isNotEmpty()){
                updateViews.setViewVisibility(R.id.pnlSyncData, View.GONE)
                updateViews.setViewVisibility(R.id.pnlProgressIndicator,View.VISIBLE)
                // A partial update merges only these two visibility changes, so the figures
                // already on screen stay visible while the request runs.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds,updateViews)
                // The queue is created once per process from the application context and cached in
                // the companion field, so repeated taps reuse it instead of building a new queue
                // each time.
                val queue: RequestQueue = requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
                var jsonObjectRequest: AssetSummaryRequest?
                val reqParams=JSONObject()
                val accountType=WidgetUtils.settlementType(context)
                try {
                    reqParams.put("accountSettlementType",accountType)
                    // One listener object serves as both the success and the error listener for
                    // the request.
                    val listener = ProfitLossResponseListener(this, updateViews, appWidgetManager, appWidgetIds, home_widget_prefs, context)
                    // The token is passed inside a Ref.ObjectRef holder rather than as a plain
                    // String.
                    jsonObjectRequest = AssetSummaryRequest(reqParams, Ref.ObjectRef<String?>().apply { element = token }, listener, listener)
                    // Set a custom timeout for this request (in milliseconds)
                    jsonObjectRequest?.setRetryPolicy( DefaultRetryPolicy(
                        60000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
                    // Caching is off, so every sync goes to the network rather than returning an
                    // earlier reply.
                    jsonObjectRequest?.setShouldCache(false)
                    // Adding is asynchronous; the reply arrives later on the listener, not in this
                    // method.
                    queue.add(jsonObjectRequest)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            else {
                // Storing "401" makes onUpdate show the authentication message instead of figures.
                home_widget_prefs.edit().putString("kStatusCode", "401").apply()
                this.onUpdate(context, appWidgetManager, appWidgetIds)
            }
        }
    }

    /**
     * Sends an app-wide broadcast with ClassName set, then builds a fresh RemoteViews for each id,
     * so every update replaces the whole layout rather than merging into it.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val widgetIntent  = Intent("kite_demo_widgetAddedReceiver").putExtra("ClassName", "ProfitLossWidget")
        context.sendBroadcast(widgetIntent)
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.profit_loss_new)
            val pnlHomeIntent = Intent(context, MainActivity::class.java)
            pnlHomeIntent.action = "route"
            pnlHomeIntent.putExtra("route", "nf_pnl_card-W")
            val home_widget_prefs = context.getSharedPreferences("Home.Widget.Pref", 0)
            val theme = home_widget_prefs.getString("Theme",null)
            val pnlResponse = home_widget_prefs.getString("kPNLResponse",null)
            // Only the exact value "darkTheme" selects the dark styling; null or any other value
            // falls through to the light theme.
            if("darkTheme" == theme){
                System.out.print("SETTING DARK THEME")
                views.setInt(R.id.parentProfitLossLayout, "setBackgroundResource", R.drawable.corner_curve)
                views.setTextColor(R.id.profitLossText,context.getColor(R.color.white))
                views.setImageViewResource(R.id.pnlSyncData,R.drawable.sync_data_white)
                views.setTextColor(R.id.totalProfit,context.getColor(R.color.white))
                views.setTextColor(R.id.currentProfit,context.getColor(R.color.white))
                views.setTextColor(R.id.investedPrice,context.getColor(R.color.white))
                views.setTextColor(R.id.todaysPnl,context.getColor(R.color.white))

            }
            else{
                System.out.print("SETTING LIGHT THEME")
                views.setInt(R.id.parentProfitLossLayout, "setBackgroundResource",R.drawable.rounded_light)
                views.setTextColor(R.id.profitLossText,context.getColor(R.color.black))
                views.setImageViewResource(R.id.pnlSyncData,R.drawable.sync_data)
                views.setTextColor(R.id.totalProfit,context.getColor(R.color.black))
                views.setTextColor(R.id.currentProfit,context.getColor(R.color.black))
                views.setTextColor(R.id.investedPrice,context.getColor(R.color.black))
                views.setTextColor(R.id.todaysPnl,context.getColor(R.color.black))
            }
            //Defaults
            val pnlLastUpdated = home_widget_prefs.getString("pNLLastUpdatedAt",null) ?: "Unknown"
            // Shows "Unknown" when no last-update time has been stored.
            views.setTextViewText(R.id.pnlLastUpdated,"Last Updated: $pnlLastUpdated")
            // A missing code defaults to "401", so a widget that has never synced asks the user to
            // log in.
            val statusCode = home_widget_prefs.getString("kStatusCode",null) ?: "401"
            // Any code other than "200" hides the figures; "401" gets the login text and every
            // other code gets the refresh text.
            if( statusCode != "200"){
                views.setViewVisibility(R.id.pNLErrorMsg, View.VISIBLE)
                views.setViewVisibility(R.id.pnlLastUpdated,View.GONE)
                views.setViewVisibility(R.id.pNlCurrentInvestedRow,View.GONE)
                views.setViewVisibility(R.id.pnLTodayPNL,View.GONE)
                views.setViewVisibility(R.id.pnlAmountRow,View.GONE)
                if(statusCode == "401"){
                    views.setTextViewText(R.id.pNLErrorMsg, "Authentication Failed.Please Login to App")
                }
                else{
                    views.setTextViewText(R.id.pNLErrorMsg, "Nothing to show.Please Refresh")
                }

            }
            else{
                views.setViewVisibility(R.id.pNLErrorMsg, View.GONE)
                views.setViewVisibility(R.id.pnlLastUpdated,View.VISIBLE)
                views.setViewVisibility(R.id.pNlCurrentInvestedRow,View.VISIBLE)
                views.setViewVisibility(R.id.pnLTodayPNL,View.VISIBLE)
                views.setViewVisibility(R.id.pnlAmountRow,View.VISIBLE)
                try {
                    val gson = Gson()
                    // Gson returns null for a null string, so with no cached response the loop is
                    // skipped and every figure is shown as 0.00.
                    val pnlRes: PortfolioAssetSummaryResponse? = gson.fromJson(pnlResponse, PortfolioAssetSummaryResponse::class.java)
                    val data: PortfolioAssetSummaryData? = pnlRes?.data
                    val tradingAssetDetailsList = data?.tradingAssetDetailsList
                    var dayPNL: Double = 0.0
                    var dayPNLPercentage: Double = 0.0
                    var totalPNL: Double = 0.0
                    var totalPNLPercentage: Double = 0.0
                    var currentInvested: Double = 0.0
                    var currentTotalPrice: Double = 0.0
                    var totalPrice: Double = 0.0
                    if (pnlRes != null && tradingAssetDetailsList != null) {
                        // Sums run over all assets, and the percentages are recomputed each pass,
                        // so only the final values are used. Example: A has quantity 10, pclose
                        // 100, ltp 110, costW 900; B has 5, 40, 38, 220. Invested is 1120,
                        // previous value 1200, current value 1290, total PNL 170 (about 15.18%),
                        // day PNL 100 - 10 = 90 (7.5%). Missing fields count as 0.0.
                        for (assetModel: TradingAssetDetailsList in tradingAssetDetailsList) {
                            val quantity: Double = assetModel.quantity ?: 0.0
                            val prevClose: Double = (assetModel.pclose?.toDouble()) ?: 0.0
                            val currentPrice: Double = (assetModel.ltp?.toDouble()) ?: 0.0
                            currentInvested += (assetModel.costW?.toDouble()) ?: 0.0
                            currentTotalPrice += (prevClose * quantity)
                            totalPrice += (currentPrice * quantity)
                            totalPNL = totalPrice - currentInvested
                            // A zero denominator is replaced by 1.0, so with nothing invested the
                            // percentage is the PNL itself times 100 rather than a division by
                            // zero.
                            totalPNLPercentage = (totalPNL / (if (currentInvested == 0.0) 1.0 else currentInvested)) * 100.0
                            dayPNL += (currentPrice * quantity) - (prevClose * quantity)
                            dayPNLPercentage = (dayPNL / (if (currentTotalPrice == 0.0) 1.0 else currentTotalPrice)) * 100.0
                        }
                    }
                    // Double.toString may give scientific notation such as "1.0E7", which
                    // formatAmount still parses back into a number.
                    views.setTextViewText(R.id.totalProfit, formatAmount(totalPNL.toString()))
                    // A "+" is added only for non-negative values; negative values already carry
                    // "-" from the formatter.
                    views.setTextViewText(R.id.totalPercentage,""+(if (totalPNLPercentage >= 0) "+" else "" )+ formatAmount(totalPNLPercentage.toString()) + "%")
                    // Zero counts as a gain and is coloured green.
                    views.setTextColor(R.id.totalPercentage,context.getColor(if (totalPNLPercentage >= 0) R.color.green else R.color.red))
                    views.setTextViewText(R.id.todaysPnl,"" +(if (dayPNL >= 0) "+" else "" )+formatAmount(dayPNL.toString()))
                    views.setTextViewText(R.id.todaysPnlPercentage,""+ (if (dayPNLPercentage >= 0) "+" else "" ) + formatAmount(dayPNLPercentage.toString()) + "%")
                    views.setTextColor(R.id.todaysPnlPercentage,context.getColor(if (dayPNLPercentage >= 0) R.color.green else R.color.red))
                    views.setTextViewText(R.id.investedPrice, formatAmount(currentInvested.toString()))
                    views.setTextViewText(R.id.currentProfit, formatAmount(totalPrice.toString()))
                }
                catch (e: Exception) {
                    // Parse or format errors are caught here; the rows stay visible with whatever
                    // text the fresh layout holds.
                    println("Exception While parsing PortfolioAssetSummaryResponse $e ")
                }
            }
            // widget click listener code
            // Set Sync Button
            views.setOnClickPendingIntent(R.id.pnlSyncData, PendingIntent.getBroadcast(context,2000005,Intent(context,ProfitLossWidget::class.java).setAction("syncPNLData"), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT))
            // opening the app when clicked the  widget
            views.setOnClickPendingIntent(
                R.id.parentProfitLossLayout, PendingIntent.getActivity(
                    context,
                    SecureRandom().nextInt(1000000),
                    pnlHomeIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            // Installs the full views for this id, including the theme, figures and both click
            // intents set above.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
    companion object {
        const val ZERO = 0
        /**
         * Shared by all instances in the process; it stays null until the first sync and is
         * rebuilt if the process dies.
         */
        private var requestQueue: RequestQueue? = null
        /**
         * JvmStatic lets Java code call formatAmount as a static method on the class.
         * DecimalFormat rounds half-even by default, so 0.125 becomes "0.12".
         */
        @JvmStatic
        fun formatAmount(amount: String): String {
            val symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
            val decimalFormat = DecimalFormat("#,##0.00", symbols)
            // English symbols fix "," and "." whatever the device locale. 1234.5 gives "1,234.50"
            // and 0.5 gives "0.50". Text that is not numeric throws NumberFormatException.
            return decimalFormat.format(amount.toDouble())
        }

    }
}
