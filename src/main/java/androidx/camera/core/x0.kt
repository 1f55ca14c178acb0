/*
 * Carries callback state for two separate jobs, chosen by constructor. The seven-argument form
 * queues a y0 task on an executor when j is called with a completer. The eight-argument form
 * handles a Volley error response for one of two home-screen widgets, selected by kind. The fields
 * are untyped, and each method casts them to the types its constructor stored, so each method
 * expects an instance from the matching constructor. On error, the widget handler stores a status
 * code in SharedPreferences under kStatusCode and updates the widgets with their RemoteViews.
 */
package androidx.camera.core

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Matrix
import android.graphics.Rect
import android.widget.RemoteViews
import com.selmedor.origin.IndicesWidget
import com.selmedor.origin.R
import com.selmedor.origin.TopStocks
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

class x0 : androidx.concurrent.futures.l, com.android.volley.b0 {

    /**
     * Branch selector for onErrorResponse: 1 takes the indices-widget path and any other value
     * takes the top-stocks path. The seven-argument constructor sets 0.
     */
    @JvmField
    val kind: Int

    /**
     * A field's meaning depends on the constructor. For example, remoteViews holds the Executor in
     * the seven-argument form, and payload holds SharedPreferences for kind 1 but a Context on the
     * other path.
     */
    @JvmField
    val owner: Any?

    @JvmField
    val remoteViews: Any?

    @JvmField
    val manager: Any?

    @JvmField
    val widgetIds: Any?

    @JvmField
    val payload: Any?

    @JvmField
    val state: Any?

    @JvmField
    val token: Any?

    constructor(
        provider: AppWidgetProvider?,
        remoteViews: RemoteViews?,
        manager: AppWidgetManager?,
        widgetIds: IntArray?,
        payload: Any?,
        state: Any?,
        token: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.owner = provider
        this.remoteViews = remoteViews
        this.manager = manager
        this.widgetIds = widgetIds
        this.payload = payload
        this.state = state
        this.token = token
    }

    /**
     * Builds y0 from the fields in the order owner, manager, payload, widgetIds, state, token,
     * then the completer. It runs y0 on the executor stored in remoteViews and returns the fixed
     * string "analyzeImage".
     */
    override fun j(completer: androidx.concurrent.futures.k): Any? {
        val task = y0(
            owner as z0,
            manager as r1,
            payload as Matrix,
            widgetIds as r1,
            state as Rect,
            token as r0,
            completer
        )
        (remoteViews as Executor).execute(task)
        return "analyzeImage"
    }

    override fun onErrorResponse(error: com.android.volley.i0) {
        when (kind) {
            1 -> {
                val views = remoteViews as RemoteViews
                val preferences = payload as SharedPreferences
                val tokenRef = state as Ref.ObjectRef<*>
                val context = token as Context
                val appWidgetManager = manager as AppWidgetManager?
                val ids = widgetIds as IntArray?
                IndicesWidget.showSyncIcon(views, appWidgetManager!!, ids!!)
                println("Final INDICES WIDGET Error Response = $error")
                // If networkResponse is null, reading statusCode throws and control moves to the
                // retry in the catch block.
                try {
                    val statusCode = error.networkResponse.statusCode.toString()
                    print(statusCode)
                    preferences.edit().putString("kStatusCode", statusCode).apply()
                    val element = tokenRef.element
                    // An empty or blank token overrides the stored code. A server 500 with a blank
                    // token ends up as "401".
                    if (element == null || (element as String).trim().isEmpty()) {
                        preferences.edit().putString("kStatusCode", "401").apply()
                    }
                    println(String(error.networkResponse.data, Charsets.UTF_8))
                    appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.indicesList)
                    appWidgetManager.updateAppWidget(ids, views)
                } catch (e1: Exception) {
                    print("\n Exception 1 $e1 \n")
                    // The retry repeats the same reads and also calls x0.j() and
                    // IndicesWidget.refreshLastUpdated. A null networkResponse fails again at the
                    // same read and lands in the last catch.
                    try {
                        val statusCode = error.networkResponse.statusCode.toString()
                        print(statusCode)
                        preferences.edit().putString("kStatusCode", statusCode).apply()
                        val element = tokenRef.element
                        if (element == null || (element as String).trim().isEmpty()) {
                            preferences.edit().putString("kStatusCode", "401").apply()
                        }
                        com.google.firestore.v1.x0.j()
                        IndicesWidget.refreshLastUpdated(context)
                        println(String(error.networkResponse.data, Charsets.UTF_8))
                        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.indicesList)
                        appWidgetManager.updateAppWidget(ids, views)
                    } catch (e2: Exception) {
                        print("\n Exception 2 $e2 \n")
                        // Last fallback: "500" is stored, and the widgets are still notified and
                        // updated on this path.
                        preferences.edit().putString("kStatusCode", "500").apply()
                        appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.indicesList)
                        appWidgetManager.updateAppWidget(ids, views)
                    }
                }
            }
            else -> {
                val appWidgetManager = manager as AppWidgetManager?
                val ids = widgetIds as IntArray?
                val views = remoteViews as RemoteViews
                val context = payload as Context
                val preferences = state as SharedPreferences
                val tokenValue = token as String
                // The syncing flag is cleared and the done state shown before the response is
                // read, so these steps run even if reading the response throws.
                try {
                    TopStocks.syncing = false
                    TopStocks.showSyncDone(views, appWidgetManager!!, ids!!)
                    TopStocks.updateLastUpdatedText(context)
                    println("TOP STOCKS  Error Response = $error")
                    val statusCode = error.networkResponse.statusCode.toString()
                    print(statusCode)
                    preferences.edit().putString("kStatusCode", statusCode).apply()
                    // A blank token replaces the server's code with "401", as in the indices path.
                    if (tokenValue.trim().isEmpty()) {
                        preferences.edit().putString("kStatusCode", "401").apply()
                    }
                    println(String(error.networkResponse.data, Charsets.UTF_8))
                    appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.topStocksList)
                    appWidgetManager.updateAppWidget(ids, views)
                } catch (e1: Exception) {
                    TopStocks.syncing = false
                    TopStocks.showSyncDone(views, appWidgetManager!!, ids!!)
                    preferences.edit().putString("kStatusCode", "500").apply()
                    print("EXCEPTION IN TOPSTOCKS $e1")
                    appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.topStocksList)
                    appWidgetManager.updateAppWidget(ids, views)
                }
                // Runs after either path, so syncing is false whenever this handler returns
                // normally.
                TopStocks.syncing = false
            }
        }
    }

    /**
     * Places the parameters in the slots that j reads back: executor into remoteViews, image into
     * manager, matrix into payload, otherImage into widgetIds, rect into state and target into
     * token.
     */
    constructor(
        owner: z0?,
        executor: Executor?,
        image: r1?,
        matrix: Matrix?,
        otherImage: r1?,
        rect: Rect?,
        target: r0?
    ) {
        this.kind = 0
        this.owner = owner
        this.remoteViews = executor
        this.manager = image
        this.payload = matrix
        this.widgetIds = otherImage
        this.state = rect
        this.token = target
    }
}
