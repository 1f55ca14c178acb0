/*
 * Supplies the rows of an equity-indices widget list from a list, timestamp and flags given at
 * construction; onDataSetChanged reloads nothing here. getCount and getViewAt share one rule: when
 * login is needed or the list is empty there is a single placeholder row, otherwise one row per
 * item. Each data row shows symbol, price, signed change and change percent, colored by sign, plus
 * the time part of the last update.
 */
package com.selmedor.origin

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.selmedor.origin.model.EquityIndicesResponse

class IndicesRemoteViewsFactory(
    private val context: Context,
    intent: Intent?,
    private val listItems: ArrayList<EquityIndicesResponse>,
    private val lastUpdatedAt : String?,
    private val needsLogin: Boolean,
    private val darkTheme: Boolean
) : RemoteViewsService.RemoteViewsFactory {
    private val appWidgetId: Int = intent?.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate() {

    }

    override fun onDataSetChanged() {

    }



    /**
     * Returns 1 for the login or no-data placeholder, e.g. needsLogin with 5 items still gives 1,
     * so getViewAt then only sees position 0.
     */
    override fun getCount(): Int {
        return if(needsLogin || listItems.isEmpty()){
            1
        }else{
            listItems.size
        }
    }

    /**
     * needsLogin is tested first, so it wins over both the empty and the data cases, as in
     * getCount; in the data case position stays below listItems.size because getCount returned
     * that size.
     */
    override fun getViewAt(position: Int): RemoteViews {
        return if(needsLogin) {
            val row = RemoteViews(context.packageName, R.layout.login_again)
            row.setTextColor(
                R.id.loginAgainTextView, context.getColor(
                    if (darkTheme) R.color.black else R.color.white
                ));
            row
        }
        else if(listItems.isEmpty()){
            val row = RemoteViews(context.packageName, R.layout.no_data_layout)
            row.setTextColor(
                R.id.noDataText, context.getColor(
                    if (darkTheme) R.color.black else R.color.white
                )
            );
            row
        }
        else {
            val remoteView =
                RemoteViews(context.packageName, R.layout.indices_data_widget)
            try {
                print("NAME " + listItems[position].name + " DATETIME :  " + lastUpdatedAt)
                remoteView.setTextViewText(R.id.indicesStockName, listItems[position].symbol)
                remoteView.setTextColor(
                    R.id.indicesStockName,
                    context.getColor(
                        if (darkTheme) R.color.black else R.color.text_color
                    )
                )
                // Keeps only the text after the last space, e.g. "x 10:15" gives "10:15"; a string
                // with no space is shown whole and null shows "Unknown".
                remoteView.setTextViewText(
                    R.id.indicesTileLastUpdateAt,
                    lastUpdatedAt?.split(" ")?.last() ?: "Unknown"
                )
                remoteView.setTextViewText(
                    R.id.priceAmount,
                    WidgetUtils.number(listItems[position].ltp)
                )

                remoteView.setTextColor(
                    R.id.priceAmount,
                    context.getColor(
                        if (darkTheme) R.color.black else R.color.white
                    )
                );
                // The arrow uses the numeric value of chg: null counts as 0.0 and gets the up
                // arrow, while text that is not a number throws and lands in the catch below.
                if ((listItems[position].chg?.toDouble() ?: 0.0) < 0) {
                    remoteView.setImageViewResource(
                        R.id.indicesArrowUp,
                        R.drawable.arrow_down
                    )
                } else {
                    remoteView.setImageViewResource(
                        R.id.indicesArrowUp,
                        R.drawable.arrow_up
                    )
                }

                // Adds "+" unless the text already starts with "-", e.g. "12.5" becomes "+12.5"
                // and "-3" stays "-3", before WidgetUtils.number formats it; chgp below follows
                // the same rule.
                remoteView.setTextViewText(
                    R.id.indicesPrice,
                    WidgetUtils.number(
                        if (listItems[position].chg?.startsWith('-') == true)
                            listItems[position].chg else "+${listItems[position].chg}"

                    )
                )
                remoteView.setTextViewText(
                    R.id.priceChangePercent,
                    "(" + WidgetUtils.number(
                        if (listItems[position].chgp?.startsWith('-') == true)
                            listItems[position].chgp else "+${listItems[position].chgp}"
                    ) + "%)"
                )

                // Color follows the leading character, not the parsed value: "-" gives red,
                // anything else green.
                remoteView.setTextColor(
                    R.id.indicesPrice,
                    context.getColor(
                        if (listItems[position].chg?.startsWith('-') == true)
                            R.color.red else R.color.green
                    )
                );
                remoteView.setTextColor(
                    R.id.priceChangePercent,
                    context.getColor(
                        if (listItems[position].chgp?.startsWith('-') == true)
                            R.color.red else R.color.green
                    )
                );
            } catch (e: Exception) {
                // A failure while binding is only printed; the row is still returned with whatever
                // fields were set before it.
                print("\n EXCEPTION CREATING INDICES REMOTE VIEW $e \n")
            }
            remoteView
        }
    }

    /**
     * Null lets the host use its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    /**
     * Three, one for each layout getViewAt can return: login prompt, no-data and data row.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onDestroy() {
    }
}
