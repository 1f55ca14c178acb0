/*
 * Builds the rows of a home-screen collection widget from a list of stock quotes passed in at
 * construction. getCount and getViewAt apply the same two checks in the same order, logged out
 * first and then an empty list. Either state gives exactly one placeholder row; otherwise there is
 * one quote row per list entry. Every text colour switches on darkTheme.
 */
package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

class StockWidgetFactory(private val context: Context, intent: Intent?, private val listItems: ArrayList<TopStockData>, private val loggedOut: Boolean, private val darkTheme: Boolean) : RemoteViewsService.RemoteViewsFactory {

    init {
        if (intent != null) {
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }
    }

    override fun onCreate() {}
    override fun onDestroy() {}

    override fun getCount(): Int {
        // Reports one row for either placeholder state, so the widget shows a login or no-data
        // message instead of an empty list.
        return if (loggedOut || listItems.isEmpty()) 1 else listItems.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        val remoteViews: RemoteViews

        // Checked before emptiness, so a login prompt replaces any quotes the list still holds.
        if (loggedOut){
            remoteViews = RemoteViews(context.packageName, R.layout.login_again)
            remoteViews.setTextColor(R.id.loginAgainTextView, if(darkTheme) context.getColor(R.color.black) else context.getColor(R.color.white))
            return remoteViews
        }

        if (listItems.isEmpty()) {
            remoteViews = RemoteViews(context.packageName, R.layout.no_data_layout)
            remoteViews.setTextColor(R.id.noDataText, if(darkTheme) context.getColor(R.color.black) else context.getColor(R.color.white))
            return remoteViews
        }


        // position indexes listItems directly; it is in range because getCount returned
        // listItems.size for this branch.
        remoteViews = RemoteViews(context.packageName, R.layout.top_stocks_data_widget)
        val task = listItems[position]

        remoteViews.setTextViewText(R.id.maHeaderOne, listItems[position].name)
        remoteViews.setTextColor(R.id.maHeaderOne, if(darkTheme) context.getColor(R.color.black) else context.getColor(R.color.text_color))
        remoteViews.setTextViewText(R.id.maSubHeaderOne, listItems[position].symbol)
        remoteViews.setTextViewText(R.id.ltp, WidgetUtils.number(listItems[position].ltp))
        remoteViews.setTextColor(R.id.ltp, if(darkTheme) context.getColor(R.color.black) else context.getColor(R.color.white))
        if((listItems[position].chg ?: "0.0").toDouble() < 0.0) remoteViews.setImageViewResource(R.id.arrowImageNiftyFifty1, R.drawable.arrow_down)
        else remoteViews.setImageViewResource(R.id.arrowImageNiftyFifty1, R.drawable.arrow_up)
        remoteViews.setTextViewText(R.id.changePercentNiftyFifty1, WidgetUtils.number(listItems[position].chg))
        remoteViews.setTextViewText(R.id.changePercent, "(" + WidgetUtils.number(listItems[position].chgp) + "%)")
        // Colour follows a minus sign in the raw string, not the parsed value: "-0.5" turns red,
        // while null or "0.00" stays green.
        remoteViews.setTextColor(R.id.changePercentNiftyFifty1, if((listItems[position].chg ?: "").contains("-")) context.getColor(R.color.red) else context.getColor(R.color.green))
        remoteViews.setTextColor(R.id.changePercent, if(((listItems[position].chgp ?: "") as String).contains("-")) context.getColor(R.color.red) else context.getColor(R.color.green))

        return remoteViews
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        // Matches the three layouts getViewAt can return: the login prompt, the no-data message
        // and the quote row.
        return 3
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so a row keeps its id only while the list order is unchanged.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onDataSetChanged() {
        System.out.print("DATA CHANGED")
    }
}
