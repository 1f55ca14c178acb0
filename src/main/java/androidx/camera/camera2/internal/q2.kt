package androidx.camera.camera2.internal

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.view.View
import android.widget.RemoteViews

import ai.syrovio.app.security.common.helper.DeviceRequestHelper

import com.torletec.cdslutils.FutureCallbackDispatcher
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.firestore.util.Listener
import com.selmedor.origin.AddFundWidget
import com.selmedor.origin.NetPositionsWidget
import com.selmedor.origin.R

import io.sentry.ILogger
import io.sentry.i3

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback holder; [a] selects which widget response [onResponse] handles.
 */
class q2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?,
    @JvmField val c: Any?,
) : androidx.concurrent.futures.l<Any?>,
    androidx.camera.core.impl.utils.futures.a<Any?, Any?>,
    Listener<Any?>,
    com.android.volley.c0<Any?> {

    constructor(
        opener: r2,
        cameraDevice: CameraDevice,
        sessionConfig: androidx.camera.camera2.internal.compat.params.s,
        surfaces: List<*>
    ) : this(
        a = 1, b = opener, d = surfaces, e = cameraDevice, c = sessionConfig
    )

    /** Sends every cached file of the directory, stopping once rate limiting is active. */
    fun a() {
        // Field roles here differ from the camera constructor: b is the logger, c the directory, d
        // the path text and e the processor.
        val directory = c as File
        val level: i3 = i3.DEBUG
        val path = d as String
        val logger = b as ILogger
        logger.l(level, "Started processing cached files from %s", path)
        val processor = e as io.sentry.n
        val processorLogger = processor.b_3
        try {
            processorLogger.l(level, "Processing dir. %s", directory.absolutePath)
            if (!directory.exists()) {
                processorLogger.l(
                    i3.WARNING,
                    "Directory '%s' doesn't exist. No cached events to send.",
                    directory.absolutePath
                )
            } else if (!directory.isDirectory) {
                processorLogger.l(
                    i3.ERROR,
                    "Cache dir %s is not a directory.",
                    directory.absolutePath
                )
            } else {
                val files = directory.listFiles()
                // File.listFiles returns null on an I/O error even when the directory exists, so
                // this case is checked apart from the two above.
                if (files == null) {
                    processorLogger.l(
                        i3.ERROR,
                        "Cache dir %s is null.",
                        directory.absolutePath
                    )
                } else {
                    // Only the logged count uses this filtered listing. The loop below walks every
                    // entry of files.
                    val pending = directory.listFiles(
                        com.google.firebase.crashlytics.internal.persistence.b(processor, 1)
                    )
                    processorLogger.l(
                        level,
                        "Processing %d items from cache dir %s",
                        pending?.size ?: 0,
                        directory.absolutePath
                    )
                    for (file in files) {
                        if (!file.isFile) {
                            processorLogger.l(i3.DEBUG, "File %s is not a File.", file.absolutePath)
                            continue
                        }
                        val absolutePath = file.absolutePath
                        val processedPaths = processor.d
                        // A path already recorded in processedPaths is skipped, so the same file
                        // is not handed over twice.
                        if (processedPaths.contains(absolutePath)) {
                            processorLogger.l(
                                i3.DEBUG,
                                "File '%s' has already been processed so it will not be processed again.",
                                absolutePath
                            )
                        } else {
                            val rateLimiter = processor.a.w()
                            // This uses break, not continue. Once rate limiting is seen, no later
                            // file in this pass is processed.
                            if (rateLimiter != null && rateLimiter.b(io.sentry.h.All)) {
                                processorLogger.l(i3.INFO, "DirectoryProcessor, rate limiting active.")
                                break
                            }
                            processorLogger.l(i3.DEBUG, "Processing file: %s", absolutePath)
                            processor.b(
                                file,
                                com.google.firestore.v1.x0.d(
                                    io.sentry.m(processor.c, processor.b_3, absolutePath, processedPaths)
                                )
                            )
                            // Paces the sends. Fifty pending files take at least 5 s on this
                            // thread.
                            Thread.sleep(100L)
                        }
                    }
                }
            }
        } catch (failure: Throwable) {
            // Any Throwable is logged here, so the closing log line below is always written.
            processorLogger.e(
                i3.ERROR,
                failure,
                "Failed processing '%s'",
                directory.absolutePath
            )
        }
        logger.l(i3.DEBUG, "Finished processing cached files from %s", path)
    }

    /**
     * Field roles for a = 1: b opener, e camera device, c session config, d surfaces.
     */
    override fun apply(obj: Any?): com.google.common.util.concurrent.c<Any?> {
        val opener = b as r2
        val cameraDevice = e as CameraDevice
        val sessionConfig = c as androidx.camera.camera2.internal.compat.params.s
        val surfaces = d as List<*>

        if (opener.v.b_3) {
            for (session: r2 in opener.b_3.h()) {
                session.i()
            }
        }

        opener.k("start openCaptureSession")
        // The disabled check and the registration below both run under opener.a, so a disable
        // cannot slip in between them.
        return synchronized(opener.a) {
            // A disabled opener returns a future built from a CancellationException and starts
            // nothing.
            if (opener.m) {
                val cancellation = CancellationException("Opener is disabled")
                androidx.camera.core.impl.utils.futures.m(cancellation, 1)
            } else {
                val repository = opener.b_3
                // The repository's set is changed only under its own lock b_3, taken inside
                // opener.a.
                synchronized(repository.b_3) {
                    (repository.e as LinkedHashSet<Any?>).add(opener)
                }
                val handler: Handler = opener.c
                val compatDevice = com.google.mlkit.common.model.d(cameraDevice, handler)
                // The argument order puts opener in b, surfaces in d, the wrapped device in e and
                // the config in c, which is exactly what j() reads back.
                opener.h = DeviceRequestHelper.getFuture(
                    q2(0, opener, surfaces, compatDevice, sessionConfig)
                )
                // The callback is attached before the future is returned, so no result can be
                // missed.
                androidx.camera.core.impl.utils.futures.k.a(
                    opener.h,
                    FutureCallbackDispatcher(opener, 8),
                    androidx.work.impl.model.f.Q()
                )
                androidx.camera.core.impl.utils.futures.k.f(opener.h)
            }
        }
    }

    @Throws(androidx.camera.camera2.internal.compat.a::class, androidx.camera.core.impl.b1::class)
    override fun j(completer: androidx.concurrent.futures.k<Any?>): Any? {
        val opener = b as r2
        val surfaces = d as List<androidx.camera.core.impl.c1>
        val compatDevice = e as com.google.mlkit.common.model.d
        val sessionConfig = c as androidx.camera.camera2.internal.compat.params.s
        // These nested blocks all take the same monitor opener.a. Re-entering it is allowed, so
        // only one lock is held.
        synchronized(opener.a) {
            synchronized(opener.a) {
                synchronized(opener.a) {
                    // Surfaces from an earlier open are released before new ones are taken. Each
                    // held surface is released once.
                    val previousSurfaces = opener.k_2
                    if (previousSurfaces != null) {
                        for (surface in previousSurfaces as List<androidx.camera.core.impl.c1>) {
                            surface.b()
                        }
                        opener.k_2 = null
                    }
                }

                if (surfaces.isNotEmpty()) {
                    var index = 0
                    try {
                        do {
                            // Surfaces are acquired in order. If index 2 fails, only 1 and 0 are
                            // released, and the failing one is not.
                            surfaces[index].d()
                            index++
                        } while (index < surfaces.size)
                    } catch (failure: androidx.camera.core.impl.b1) {
                        // release the surfaces that were already taken before failing
                        for (released in index - 1 downTo 0) {
                            surfaces[released].b()
                        }
                        throw failure
                    }
                }
                // The list is stored only after every surface was acquired, so the next call
                // releases exactly these.
                opener.k_2 = surfaces
            }
            // A second call on the same opener fails this check before the completer is replaced.
            androidx.core.util.f.h(opener.i == null, "The openCaptureSessionCompleter can only set once!")
            opener.i = completer
            (compatDevice.b_3 as androidx.camera.camera2.internal.compat.m).p(sessionConfig)
            return "openCaptureSession[session=$opener]"
        }
    }

    override fun onResponse(obj: Any?) {
        val managerValue = c
        val viewsValue = e
        val widgetValue = d
        val contextValue = b
        // Only a = 3 is the add-fund path. Every other value treats obj as a JSON response for net
        // positions.
        when (a) {
            3 -> {
                val response = obj as String
                val context = contextValue as Context
                val addFundWidget = widgetValue as AddFundWidget
                val views = viewsValue as RemoteViews
                println("\nFinal Add Fund Sucess Response = $response")
                // Mode 0 is Context.MODE_PRIVATE. Each edit below is a separate asynchronous
                // apply.
                val sharedPreferences: SharedPreferences = context.getSharedPreferences("Home.Widget.Pref", 0)
                sharedPreferences.edit().putString("kAddFundResponse", response.toString()).apply()
                sharedPreferences.edit().putString("kStatusCode", "200").apply()
                sharedPreferences.edit().putString("kAddFundLastUpdated", com.google.firestore.v1.x0.j()).apply()
                // Widget ids are fetched fresh, while the update itself goes through the manager
                // held in c.
                val appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, AddFundWidget::class.java))
                val appWidgetManager = managerValue as AppWidgetManager
                // The progress spinner is hidden and the sync control shown before the partial
                // update pushes the views.
                views.setViewVisibility(R.id.addFundProgressIndicator, View.GONE)
                views.setViewVisibility(R.id.addFundSyncData, View.VISIBLE)
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views)
                AddFundWidget.updateLastUpdatedText(context)
                addFundWidget.refreshWidget(context, appWidgetManager, appWidgetIds, null)
            }

            else -> {
                val response = obj as org.json.c
                val context = contextValue as Context
                val netPositionsWidget = widgetValue as NetPositionsWidget
                val views = viewsValue as RemoteViews
                println("\nFinal NetPositions Sucess Response = $response")
                val sharedPreferences: SharedPreferences = context.getSharedPreferences("Home.Widget.Pref", 0)
                sharedPreferences.edit().putString("kNetPositionsResponse", response.toString())
                    .apply()
                sharedPreferences.edit().putString("kStatusCode", "200").apply()
                sharedPreferences.edit()
                    .putString("kNetPositionsLastUpdated", com.google.firestore.v1.x0.j().toString()).apply()
                val appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, NetPositionsWidget::class.java))
                val appWidgetManager = managerValue as AppWidgetManager
                views.setViewVisibility(R.id.netPositionProgressIndicator, View.GONE)
                views.setViewVisibility(R.id.netPositionSyncData, View.VISIBLE)
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views)
                netPositionsWidget.refreshWidget(context, appWidgetManager, appWidgetIds, null)
            }
        }
    }

    /**
     * Field roles for this listener: b client, d started flag, e completion source, c async queue.
     */
    override fun onValue(value: Any?) {
        val user = value as User
        val started = d as AtomicBoolean
        val completionSource = e as TaskCompletionSource<Void>
        FirestoreClient.a(
            b as FirestoreClient,
            started,
            completionSource,
            c as AsyncQueue,
            user
        )
    }
}
