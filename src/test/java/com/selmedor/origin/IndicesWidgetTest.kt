/*
 * Drives IndicesWidget through WidgetTestSupport: a test signs in, places the widget, broadcasts a
 * tab click and reads the rows that IndicesRemoteViewService's factory then gives. A refused token
 * stores the status "401" in the widget preferences and leaves one login row instead of prices.
 * The tap and theme test places the widget without signing in and checks the route intent and the
 * redraw in the stored theme.
 */
package com.selmedor.origin

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IndicesWidgetTest {
    /**
     * A new helper for each test instance; tearDown stops it after every test.
     */
    private val t = WidgetTestSupport()

    @After
    fun tearDown() = t.stop()

    private fun placeWidget() = t.place(IndicesWidget::class.java, R.layout.indices_widget)

    /** Clicks the tab and returns the rows of the list that the factory then gives. */
    private fun openTab(tab: String): List<View> {
        // The tab is named by the broadcast action's suffix. The service is set up only after that
        // broadcast has been handled, so the rows are those of the chosen tab.
        t.send(IndicesWidget(), "android.appwidget.IndicesWidget.$tab")
        return t.rows(Robolectric.setupService(IndicesRemoteViewService::class.java))
    }

    /** Each row as "symbol price change (percent)". */
    private fun shown(rows: List<View>) = rows.map { row ->
        listOf(R.id.indicesStockName, R.id.priceAmount, R.id.indicesPrice, R.id.priceChangePercent)
            .joinToString(" ") { WidgetTestSupport.rowText(row, it) }
    }

    @Test
    fun eachTabListsItsFeedWithTheComputedChange() {
        t.signIn()
        placeWidget()
        // The expected percent agrees with the change over the earlier price: 139.55 / (22150.35 −
        // 139.55) ≈ 0.63%, and 271.45 / (47120.10 + 271.45) ≈ 0.57%.
        assertEquals(listOf("NIFTY 50 22150.35 +139.55 (+0.63%)", "NIFTY BANK 47120.10 -271.45 (-0.57%)"), shown(openTab("EQUITY_TAB_CLICK")))
        assertEquals(listOf("USDINR 83.15 +0.06 (+0.07%)", "EURINR 89.90 -0.22 (-0.24%)"), shown(openTab("CURRENCIES_TAB_CLICK")))
        assertEquals(listOf("GOLD 62450.00 +350.00 (+0.56%)", "CRUDEOIL 6540.00 -72.00 (-1.09%)"), shown(openTab("COMMODITIES_TAB_CLICK")))
        assertEquals(listOf("Dow Jones 38790.43 +75.66 (+0.20%)", "Nikkei 225 39740.44 -263.16 (-0.66%)"), shown(openTab("WORLD_TAB_CLICK")))
    }

    @Test
    fun refusedTokenListsTheLoginRow() {
        t.signIn("expired-token")
        placeWidget()
        val rows = openTab("EQUITY_TAB_CLICK")
        assertEquals("401", t.prefs.getString("kStatusCode", null))
        assertEquals(listOf("Please log in to the app"), rows.map { WidgetTestSupport.rowText(it, R.id.loginAgainTextView) })
    }

    @Test
    fun updateAndThemeChangeRedrawWithTheTapRoute() {
        val id = placeWidget()
        val open = t.tap(id, R.id.indicesParent)
        assertEquals("route", open.action)
        assertEquals("market_indices_summary-W", open.getStringExtra("route"))
        // The tap asks for tab 0. The default of -1 would show if the extra were missing.
        assertEquals(0, open.getIntExtra("tabIndex", -1))

        // commit writes at once, so the DATA_CHANGED redraw that follows reads the dark theme and
        // draws the heading in white.
        t.prefs.edit().putString("Theme", "darkTheme").commit()
        IndicesWidget().onReceive(t.context, Intent(t.context, IndicesWidget::class.java).setAction("android.appwidget.IndicesWidget.DATA_CHANGED"))
        assertEquals(t.context.getColor(R.color.white), t.view(id).findViewById<TextView>(R.id.indicesTextView)!!.currentTextColor)
    }
}
