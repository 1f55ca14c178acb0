/*
 * Checks the add-fund home-screen widget through WidgetTestSupport: place binds a widget, send
 * delivers the sync action, and text and view read what the widget draws. Whether the user is
 * signed in decides whether a sync shows the server's available limit or the login message. The
 * status code of the last sync is kept in prefs under kStatusCode, and tearDown stops the support
 * after each test.
 */
package com.selmedor.origin

import android.content.Intent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddFundWidgetTest {
    private val t = WidgetTestSupport()

    @After
    fun tearDown() = t.stop()

    /**
     * Places a fresh widget, sends it the sync click action, and returns its id for reading the
     * result.
     */
    private fun sync(): Int {
        val id = t.place(AddFundWidget::class.java, R.layout.layout_add_fund_widget)
        t.send(AddFundWidget(), "android.appwidget.action.SYNC_ADD_FUND_CLICK")
        return id
    }

    @Test
    fun syncShowsTheAvailableLimitTheServerComputed() {
        t.signIn()
        val id = sync()
        // cash 10250.75 + collateral 5000 + pay-in 1200 - margin used 3980.40, grouped by three
        assertEquals("₹12,470.35", t.text(id, R.id.txt_amount))
        assertEquals("200", t.prefs.getString("kStatusCode", null))
    }

    @Test
    fun refusedTokenShowsTheLoginMessage() {
        // With expired-token, the sync ends in 401 and the error text replaces the amount.
        t.signIn("expired-token")
        val id = sync()
        assertEquals("401", t.prefs.getString("kStatusCode", null))
        assertEquals("Authentication Failed.Please Login to App", t.text(id, R.id.addFundErrorMsg))
    }

    @Test
    fun syncAfterSignOutShowsTheLoginMessageNotTheOldAmount() {
        t.signIn()
        val id = sync()
        // Removing tokenfrom signs the user out; the old amount must then give way to the login
        // message.
        t.prefs.edit().remove("tokenfrom").commit()
        // Straight to onReceive: the stored "200" of the last sync stays in place, as on a device.
        AddFundWidget().onReceive(t.context, Intent(t.context, AddFundWidget::class.java).setAction("android.appwidget.action.SYNC_ADD_FUND_CLICK"))
        assertEquals("Authentication Failed.Please Login to App", t.text(id, R.id.addFundErrorMsg))
        assertEquals(View.VISIBLE, t.view(id).findViewById<View>(R.id.addFundErrorMsg)!!.visibility)
        assertEquals(View.GONE, t.view(id).findViewById<View>(R.id.txt_amount)!!.visibility)
    }

    @Test
    fun tapsOpenTheAppAtTheirRoutes() {
        val id = t.place(AddFundWidget::class.java, R.layout.layout_add_fund_widget)
        val addFund = t.tap(id, R.id.btn_add_fund)
        // Each tap yields an intent with action route and a route extra: the button opens
        // addFundPage/-W, and the widget body opens limit_page-W.
        assertEquals("route", addFund.action)
        assertEquals("addFundPage/-W", addFund.getStringExtra("route"))
        assertEquals("limit_page-W", t.tap(id, R.id.add_fund_widget).getStringExtra("route"))
    }
}
