package com.selmedor.origin

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import android.widget.TextView
import example.api.BrokerApiServer
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths

/** Runs the broker API stand-in and points the widget requests at it, for the widget tests. */
class WidgetTestSupport {
    val context: Application = RuntimeEnvironment.getApplication()
    val manager: AppWidgetManager = AppWidgetManager.getInstance(context)
    val prefs: SharedPreferences = context.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
    private val server = BrokerApiServer.start(0, Paths.get("stubs/example/api"))

    init {
        System.setProperty(WidgetUtils.API_BASE_PROPERTY, server.baseUrl())
    }

    fun stop() {
        System.clearProperty(WidgetUtils.API_BASE_PROPERTY)
        server.stop()
    }

    fun signIn(token: String = TOKEN) = prefs.edit().putString("tokenfrom", token).commit()

    /** Lets Volley's threads finish and delivers on the main looper, until [done] holds (at most 15 s). */
    fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("the widget did not finish its request in time")
    }

    /**
     * Places a widget and waits for the sync that its onEnabled starts to settle (without a token
     * the widget stores "401" at once), so that it cannot race the test's own requests.
     */
    fun place(provider: Class<out AppWidgetProvider>, layout: Int): Int {
        prefs.edit().remove("kStatusCode").commit()
        val id = shadowOf(manager).createWidget(provider, layout)
        awaitUntil { prefs.getString("kStatusCode", null) != null }
        return id
    }

    /** Hands [action] to the widget as its own broadcast would, and waits for the stored status. */
    fun send(provider: AppWidgetProvider, action: String) {
        prefs.edit().remove("kStatusCode").commit()
        provider.onReceive(context, Intent(context, provider.javaClass).setAction(action))
        awaitUntil { prefs.getString("kStatusCode", null) != null }
    }

    fun view(widgetId: Int): View = shadowOf(manager).getViewFor(widgetId)

    fun text(widgetId: Int, id: Int): String = view(widgetId).findViewById<TextView>(id)!!.text.toString()

    /** Taps [id] on the widget and returns the activity intent the tap started. */
    fun tap(widgetId: Int, id: Int): Intent {
        shadowOf(context).clearNextStartedActivities()
        view(widgetId).findViewById<View>(id)!!.performClick()
        ShadowLooper.idleMainLooper()
        val started = shadowOf(context).nextStartedActivity
        assertNotNull("tap started no activity", started)
        return started
    }

    /** The rows that [service]'s factory gives, each applied to a real view. */
    fun rows(service: RemoteViewsService): List<View> {
        val factory = service.onGetViewFactory(Intent())
        factory.onCreate()
        factory.onDataSetChanged()
        return (0 until factory.count).map { factory.getViewAt(it).apply(context, FrameLayout(context)) }
    }

    companion object {
        /** The token of the stand-in's account (stubs/example/api/accounts.json). */
        const val TOKEN = "widget-test-token"

        fun rowText(row: View, id: Int): String = row.findViewById<TextView>(id)!!.text.toString()
    }
}
