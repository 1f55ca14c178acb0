/*
 * Runs one shared check on each of six providers. The check places the widget, taps its root view
 * and reads the route intent and the light background. It then stores "darkTheme", sends the
 * provider its own DATA_CHANGED action and expects the dark background.
 */
package com.selmedor.origin

import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The six widgets that show their layout in the stored theme and open the app at a route. */
@RunWith(RobolectricTestRunner::class)
class RouteWidgetsTest {
    private val t = WidgetTestSupport()

    @After
    fun tearDown() = t.stop()

    /**
     * The root's background must be a GradientDrawable with a solid colour; the function returns
     * that colour's default value as an ARGB int.
     */
    private fun background(id: Int, root: Int) =
        (t.view(id).findViewById<android.view.View>(root)!!.background as GradientDrawable).color!!.defaultColor

    /** Placed: the tap opens the route; its DATA_CHANGED broadcast redraws in the dark theme. */
    private fun check(provider: AppWidgetProvider, layout: Int, root: Int, route: String) {
        // Placed through the shadow manager directly, so the provider instance passed in is used
        // only for its class and its onReceive.
        val id = shadowOf(t.manager).createWidget(provider.javaClass, layout)
        val open = t.tap(id, root)
        assertEquals("route", open.action)
        assertEquals(route, open.getStringExtra("route"))
        // The opaque colour expected before any theme is stored.
        assertEquals(0xFFFFFFFF.toInt(), background(id, root))

        t.prefs.edit().putString("Theme", "darkTheme").commit()
        // The action embeds the provider's simple class name, so each widget redraws on its own
        // action only.
        provider.onReceive(t.context, Intent(t.context, provider.javaClass)
            .setAction("android.appwidget.${provider.javaClass.simpleName}.DATA_CHANGED"))
        assertEquals(0xFF263238.toInt(), background(id, root))
    }

    /**
     * One test for each provider, each with its own layout, root view and route.
     */
    @Test fun poll() = check(PollWidget(), R.layout.poll, R.id.rootPoll, "poll-W")
    @Test fun openPositions() = check(OpenPositionsWidget(), R.layout.open_positions, R.id.parentOpenPosLayout, "openPositions-W")
    @Test fun shortcuts() = check(ShortCutItemsWidget(), R.layout.shortcuts_items, R.id.parentShortcutLayout, "shortcuts-W")
    @Test fun orders() = check(OrderWidget(), R.layout.activity_orders, R.id.orderWidget, "orderWidget-W")
    @Test fun moversAndShakers() = check(MoversAndShakersWidget(), R.layout.movers_and_shakers_layout, R.id.moversAndShakersLayout, "moversAndShakersWidget-W")
    @Test fun ipoSnapshot() = check(IpoSnapshotWidget(), R.layout.ipo_snapshot, R.id.widgetRoot, "ipoSnapshotWidget-W")
}
