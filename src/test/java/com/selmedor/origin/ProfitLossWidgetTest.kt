/*
 * Tests ProfitLossWidget by placing it and broadcasting "syncPNLData", then reading its texts.
 * Signed in, it shows the portfolio figures. With a refused token it stores "401" and shows the
 * login message. A tap opens the P&L route.
 */
package com.selmedor.origin

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfitLossWidgetTest {
    private val t = WidgetTestSupport()

    @After
    fun tearDown() = t.stop()

    private fun sync(): Int {
        val id = t.place(ProfitLossWidget::class.java, R.layout.profit_loss_new)
        t.send(ProfitLossWidget(), "syncPNLData")
        return id
    }

    @Test
    fun syncShowsThePortfolioFiguresOfTheHoldings() {
        t.signIn()
        val id = sync()
        // Total profit is current minus invested: 82,150 − 79,650 = 2,500. The percent is 2,500 /
        // 79,650 ≈ 3.14%. Figures carry thousands separators and two decimals.
        assertEquals("79,650.00", t.text(id, R.id.investedPrice))
        assertEquals("82,150.00", t.text(id, R.id.currentProfit))
        assertEquals("2,500.00", t.text(id, R.id.totalProfit))
        assertEquals("+3.14%", t.text(id, R.id.totalPercentage))
        // against the previous close 82,500.75: a small loss keeps its leading zero
        assertEquals("-350.75", t.text(id, R.id.todaysPnl))
        assertEquals("-0.43%", t.text(id, R.id.todaysPnlPercentage))
    }

    @Test
    fun refusedTokenShowsTheLoginMessage() {
        t.signIn("expired-token")
        val id = sync()
        assertEquals("401", t.prefs.getString("kStatusCode", null))
        assertEquals("Authentication Failed.Please Login to App", t.text(id, R.id.pNLErrorMsg))
    }

    @Test
    fun tapOpensThePnlRoute() {
        val id = t.place(ProfitLossWidget::class.java, R.layout.profit_loss_new)
        val open = t.tap(id, R.id.parentProfitLossLayout)
        assertEquals("route", open.action)
        assertEquals("nf_pnl_card-W", open.getStringExtra("route"))
    }
}
