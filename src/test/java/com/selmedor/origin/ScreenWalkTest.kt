package com.selmedor.origin

import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.stub.server.SecurityServerStub
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.xmlpull.v1.XmlPullParser

/**
 * The ways in by touch from the app's start on a phone of 360 by 740 dp, drawn with native graphics:
 * the security alert over the first screen, then each home-screen widget at its least size, signed
 * out and signed in, with its tabs and list rows. Each control or text that shows must have a size,
 * lie inside its window, and a control must be the view that a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    private val t = WidgetTestSupport()
    private val server: SecurityServerStub = ServerStandIn.start()

    @After
    fun tearDown() {
        t.stop()
        ServerStandIn.stop(server)
    }

    @Test
    fun eachControlFromTheStartShowsAndTakesATouch() {
        val cm = t.context.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // The first alert (no screen lock here): its texts and buttons, then "Ignore" by touch.
        ServerStandIn.waitUntil(20_000) { alert() != null }
        val alert = alert()!!.window!!.decorView
        check("alert", alert)
        touch(alert, alert.findViewById<View>(R.id.btn_sdk_btn_ignore)!!)
        assertFalse("Ignore closed no alert", ShadowDialog.getShownDialogs().first { it.window!!.decorView === alert }.isShowing)

        // The home screen: each widget at its least size, signed out, then signed in.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val widgets = t.context.packageManager.getPackageInfo(t.context.packageName, PackageManager.GET_RECEIVERS or PackageManager.GET_META_DATA).receivers.orEmpty()
            .mapNotNull { receiver -> receiver.metaData?.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)?.let { info(ComponentName(t.context, receiver.name), it) } }
        for (signedIn in listOf(false, true)) {
            if (signedIn) t.signIn()
            for (info in widgets) {
                t.prefs.edit().remove("kStatusCode").commit()
                val id = shadowOf(t.manager).createWidget(Class.forName(info.provider.className).asSubclass(AppWidgetProvider::class.java), info.initialLayout)
                settle()
                check(info.provider.shortClassName, shown(home, id, info))
                // Each tab by touch, then the rows that its list gets.
                val tabs = (shown(home, id, info) as ViewGroup).let { root -> TABS.mapNotNull { root.findViewById<View>(it) } }
                for (tab in tabs) {
                    t.prefs.edit().remove("kStatusCode").commit()
                    val widget = shown(home, id, info)
                    touch(widget, widget.findViewById<View>(tab.id)!!)
                    settle(15_000)
                    assertNotNull("the touch on ${tab.resources.getResourceEntryName(tab.id)} reached no widget", t.prefs.getString("kStatusCode", null))
                    val service = if (info.provider.className == IndicesWidget::class.java.name) IndicesRemoteViewService::class.java else TopStocksRemoteViewService::class.java
                    for (row in t.rows(Robolectric.setupService(service))) {
                        val frame = FrameLayout(t.context).apply { addView(row) }
                        frame.measure(exactly(info.minWidth), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                        frame.layout(0, 0, frame.measuredWidth, frame.measuredHeight)
                        check("${info.provider.shortClassName} row", frame)
                    }
                }
            }
        }
        assertEquals(11, widgets.size)
    }

    /** The widget's size and first layout as its provider file gives them. */
    private fun info(provider: ComponentName, xml: Int) = AppWidgetProviderInfo().also { info ->
        info.provider = provider
        val parser = t.context.resources.getXml(xml).apply { while (next() != XmlPullParser.START_TAG) continue }
        t.context.resources.obtainAttributes(parser, intArrayOf(android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout)).apply {
            info.minWidth = getDimensionPixelSize(0, 0)
            info.minHeight = getDimensionPixelSize(1, 0)
            info.initialLayout = getResourceId(2, 0)
            recycle()
        }
    }

    private fun alert() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btn_sdk_btn_ignore) != null }

    /** The widget's view as the home screen hosts it, at the widget's least size. */
    private fun shown(home: Activity, id: Int, info: AppWidgetProviderInfo): View {
        val view = t.view(id)
        if (view.parent == null) home.setContentView(FrameLayout(home).apply { addView(view, FrameLayout.LayoutParams(info.minWidth, info.minHeight)) })
        view.measure(exactly(info.minWidth), exactly(info.minHeight))
        view.layout(0, 0, info.minWidth, info.minHeight)
        return view
    }

    /** Every view that shows a text or takes a tap has a size, lies inside [root] and is what a touch at its centre reaches. */
    private fun check(screen: String, root: View) {
        val bounds = Rect(0, 0, root.width, root.height)
        for (view in generateSequence(listOf(root)) { level -> level.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }.flatten()) {
            if (!view.isShown || !(view.isClickable || (view as? TextView)?.text?.isNotEmpty() == true)) continue
            val name = "$screen: ${if (view.id > 0) view.resources.getResourceEntryName(view.id) else (view as? TextView)?.text}"
            val box = place(root, view)
            assertTrue("$name is 0 px", view.width > 0 && view.height > 0)
            assertTrue("$name lies outside its screen at $box", bounds.contains(box))
            if (view.isClickable && view !== root) assertTrue("$name is not reached by a touch", reached(root, box.exactCenterX(), box.exactCenterY()) === view)
        }
    }

    /** The view that a touch at (x, y) of [group] goes to: the innermost clickable view, the top one first. */
    private fun reached(group: View, x: Float, y: Float): View? {
        if (!group.isShown || x < 0 || y < 0 || x >= group.width || y >= group.height) return null
        if (group is ViewGroup) for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            reached(child, x + group.scrollX - child.left, y + group.scrollY - child.top)?.let { return it }
        }
        return group.takeIf { it.isClickable }
    }

    private fun place(root: View, view: View): Rect {
        val box = Rect(0, 0, view.width, view.height)
        var v = view
        while (v !== root) {
            box.offset(v.left - (v.parent as View).scrollX, v.top - (v.parent as View).scrollY)
            v = v.parent as View
        }
        return box
    }

    /** A finger's tap at the centre of [view]. */
    private fun touch(root: View, view: View) {
        val box = place(root, view)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, box.exactCenterX(), box.exactCenterY(), 0))
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Lets a widget's sync answer (its status is stored), at most [ms]: not every widget syncs on its placing. */
    private fun settle(ms: Long = 1_500) {
        val end = System.currentTimeMillis() + ms
        while (t.prefs.getString("kStatusCode", null) == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private companion object {
        val TABS = listOf(R.id.IndicesEquityTab, R.id.IndicesCurrenciesTab, R.id.IndicesWorldTab, R.id.mostActive, R.id.topGainer, R.id.topLooser)
    }
}
