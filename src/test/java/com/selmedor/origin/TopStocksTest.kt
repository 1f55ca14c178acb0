/*
 * Checks the TopStocks widget against the broker API server that WidgetTestSupport runs, which
 * also supplies the expected quotes. Each test signs in first, so that the sync started by placing
 * the widget already carries the token. It then places the widget, opens a tab by its action and
 * reads the rows that TopStocksRemoteViewService's factory builds.
 */
package com.selmedor.origin

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopStocksTest {
    /**
     * Constructing this starts the server and points the widget requests at it, and tearDown
     * undoes both.
     */
    private val t = WidgetTestSupport()

    @After
    fun tearDown() = t.stop()

    private fun placeWidget() = t.place(TopStocks::class.java, R.layout.top_stocks)

    /** Clicks the tab and returns the rows of the list that the factory then gives. */
    private fun openTab(action: String): List<View> {
        // send clears the stored status and waits until the widget stores a new one, so the rows
        // are read only after the tab's request has finished.
        t.send(TopStocks(), action)
        return t.rows(Robolectric.setupService(TopStocksRemoteViewService::class.java))
    }

    private fun symbols(rows: List<View>) = rows.map { WidgetTestSupport.rowText(it, R.id.maSubHeaderOne) }

    @Test
    fun eachTabListsTheQuotesInItsOrder() {
        t.signIn()
        placeWidget()
        assertEquals(listOf("ITC", "SBIN", "HDFCBANK", "INFY", "RELIANCE"), symbols(openTab("mostActiveClick")))
        assertEquals(listOf("RELIANCE", "HDFCBANK", "ITC"), symbols(openTab("topGainerClick")))
        val losers = openTab("topLooserClick")
        assertEquals(listOf("SBIN", "INFY", "TCS"), symbols(losers))
        assertEquals("598.60", WidgetTestSupport.rowText(losers[0], R.id.ltp))
        assertEquals("(-2.23%)", WidgetTestSupport.rowText(losers[0], R.id.changePercent))
    }

    @Test
    fun refusedTokenListsTheLoginRow() {
        // A token other than the account's, which this test expects the server to refuse.
        t.signIn("expired-token")
        placeWidget()
        val rows = openTab("mostActiveClick")
        assertEquals("401", t.prefs.getString("kStatusCode", null))
        assertEquals(listOf("Please log in to the app"), rows.map { WidgetTestSupport.rowText(it, R.id.loginAgainTextView) })
    }

    @Test
    fun tapOpensTheTopStocksRouteAtTheOpenTab() {
        t.signIn()
        val id = placeWidget()
        openTab("topLooserClick")
        val open = t.tap(id, R.id.parentTopStock)
        assertEquals("route", open.action)
        assertEquals("top_stocks_begninners-W", open.getStringExtra("route"))
        assertEquals(2, open.getIntExtra("tabIndex", -1))
    }
}
