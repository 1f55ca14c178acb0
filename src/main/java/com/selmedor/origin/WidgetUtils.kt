package com.selmedor.origin

import android.content.Context
import android.content.SharedPreferences
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Helpers shared by the home-screen widgets: the time stamp they show, reads of the widget
 * preferences "Home.Widget.Pref", number text, and where the widget requests are sent.
 */
object WidgetUtils {
    private const val PREFS = "Home.Widget.Pref"

    /** System property that points the placeholder API hosts at another server (scheme, host, port). */
    const val API_BASE_PROPERTY = "origin.widget.api"

    private val stampFormat = DateTimeFormatter.ofPattern("MMM dd yyyy HH:mm:ss", Locale.ENGLISH)

    /** The current time as the widgets show it; the clock time is the text after the last space. */
    @JvmStatic
    fun now(): String = LocalDateTime.now().format(stampFormat)

    @JvmStatic
    fun pref(context: Context, key: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)

    /** The account settlement type that the app stores for the widgets; "" when none is stored. */
    @JvmStatic
    fun settlementType(context: Context): String = pref(context, "accountSettlementType") ?: ""

    /**
     * A number as display text with two decimals and no grouping, so that it still parses with
     * toDouble(). A leading "+" is kept; null counts as 0 and text that is no number is returned as is.
     */
    @JvmStatic
    fun number(value: String?): String {
        val text = value?.trim() ?: return "0.00"
        val parsed = text.toDoubleOrNull() ?: return text
        val shown = String.format(Locale.ENGLISH, "%.2f", parsed)
        return if (text.startsWith("+")) "+$shown" else shown
    }

    /** The preference key that holds the payload of the indices tab stored under kIndicesCurrentTab. */
    @JvmStatic
    fun indicesResponseKey(prefs: SharedPreferences): String =
        when (prefs.getString("kIndicesCurrentTab", null)) {
            "android.appwidget.IndicesWidget.CURRENCIES_TAB_CLICK" -> "kCurrenciesResponse"
            "android.appwidget.IndicesWidget.COMMODITIES_TAB_CLICK" -> "kCommoditiesResponse"
            "android.appwidget.IndicesWidget.WORLD_TAB_CLICK" -> "kWorldIndicesResponse"
            else -> "kEquityIndicesResponse"
        }

    /**
     * The address a widget request goes to: as written, or, when the system property
     * [API_BASE_PROPERTY] is set, the same path on that server. A space in the path is sent as %20.
     */
    @JvmStatic
    fun apiUrl(address: String): String {
        val base = System.getProperty(API_BASE_PROPERTY)
        val target = if (base.isNullOrEmpty()) address else base.trimEnd('/') + address.replace(Regex("^https?://[^/]+"), "")
        return target.replace(" ", "%20")
    }
}

/** This text, then [text], then [suffix] (unnamed.StringHelpers.appendWithChar). */
internal fun String.appendSuffixChar(suffix: Char, text: String): String = this + text + suffix
