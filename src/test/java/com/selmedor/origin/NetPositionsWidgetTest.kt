/*
 * Tests NetPositionsWidget by placing it and broadcasting its sync action, then reading the texts
 * of its remote views. A good token shows the summed profit in green. A refused token, or a sync
 * after sign-out, shows the login message in place of the figures. A tap opens the net positions
 * route.
 */
package com.selmedor.origin

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetPositionsWidgetTest {
    private val t = WidgetTestSupport()

    @After
    fun tearDown() = t.stop()

    /**
     * Places the widget, sends its sync click and returns the widget id, which the checks read the
     * views by.
     */
    private fun sync(): Int {
        val id = t.place(NetPositionsWidget::class.java, R.layout.layout_positions)
        t.send(NetPositionsWidget(), "android.appwidget.action.SYNC_NET_POSITIONS_CLICK")
        return id
    }

    @Test
    fun syncShowsTheSummedProfitOfAllPositions() {
        t.signIn()
        val id = sync()
        // booked 250 + 0 - 116, unrealised 326.50 + 86.25 + 0
        assertEquals("+₹546.75", t.text(id, R.id.unRealizedPNL))
        // A positive total is drawn green.
        assertEquals(t.context.getColor(R.color.green), t.view(id).findViewById<TextView>(R.id.unRealizedPNL)!!.currentTextColor)
    }

    @Test
    fun refusedTokenShowsTheLoginMessage() {
        t.signIn("expired-token")
        val id = sync()
        assertEquals("401", t.prefs.getString("kStatusCode", null))
        assertEquals("Authentication Failed.Please Login to App", t.text(id, R.id.netPositionsPNLErrorMsg))
    }

    @Test
    fun syncAfterSignOutShowsTheLoginMessageNotTheOldProfit() {
        t.signIn()
        val id = sync()
        // Removing "tokenfrom" is the sign-out; commit makes it visible to the next onReceive at
        // once.
        t.prefs.edit().remove("tokenfrom").commit()
        // Straight to onReceive: the stored "200" of the last sync stays in place, as on a device.
        NetPositionsWidget().onReceive(t.context, Intent(t.context, NetPositionsWidget::class.java).setAction("android.appwidget.action.SYNC_NET_POSITIONS_CLICK"))
        assertEquals("Authentication Failed.Please Login to App", t.text(id, R.id.netPositionsPNLErrorMsg))
        // The message is made visible, not just filled in.
        assertEquals(View.VISIBLE, t.view(id).findViewById<View>(R.id.netPositionsPNLErrorMsg)!!.visibility)
    }

    @Test
    fun tapOpensTheNetPositionsRoute() {
        val id = t.place(NetPositionsWidget::class.java, R.layout.layout_positions)
        val open = t.tap(id, R.id.positionsLayout)
        assertEquals("route", open.action)
        assertEquals("netPositions-W", open.getStringExtra("route"))
    }
}
