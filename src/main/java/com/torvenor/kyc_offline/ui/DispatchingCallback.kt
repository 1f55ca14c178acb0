package com.torvenor.kyc_offline.ui

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import androidx.camera.camera2.internal.j1
import androidx.camera.core.impl.n0
import androidx.camera.core.r1
import androidx.fragment.app.s1
import androidx.work.impl.model.i
import com.google.android.datatransport.cct.internal.v
import com.google.android.datatransport.runtime.j
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.encoders.EncodingException
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.gson.internal.p
import com.google.gson.internal.y
import com.tordaza.external.volley.s
import com.tordaza.external.volley.t
import com.tordaza.external.volley.x
import com.tordaza.network.r
import com.selmedor.origin.AddFundWidget
import com.selmedor.origin.IndicesWidget
import com.selmedor.origin.IpoSnapshotWidget
import com.selmedor.origin.MainActivity
import com.selmedor.origin.MoversAndShakersWidget
import com.selmedor.origin.NetPositionsWidget
import com.selmedor.origin.OpenPositionsWidget
import com.selmedor.origin.OrderWidget
import com.selmedor.origin.PollWidget
import com.selmedor.origin.ProfitLossWidget
import com.selmedor.origin.ShortCutItemsWidget
import com.selmedor.origin.TopStocks
import `in`.torvenor.sdk.gateway.Torvenor
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.TorvenorSuccessFailureInterface
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment
import `in`.torvenor.sdk.kyc.mlkit.VisionProcessorBase
import `in`.torvenor.sdk.kyc.offline.ui.OfflineKycFragment
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Callback shared by many call sites; [kind] selects which behaviour this instance serves
 * and [target] holds the object it works on.
 */
class DispatchingCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : s1, com.google.android.datatransport.runtime.synchronization.b<Any?>, com.google.android.datatransport.runtime.scheduling.persistence.f<Any?, Any?>, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, com.google.android.datatransport.f<Any?, Any?>, p<Any?>, s, t<Any?>, MethodChannel.MethodCallHandler, OnSuccessListener<Any?>, androidx.activity.result.b<Any?>, OnCompleteListener<Any?> {
    override fun handle(provider: Provider<Any?>) {
        when(this.kind) {
            // Any kind other than 8 or 9 falls through to the Firestore branch, so target must be
            // of the type that the chosen branch casts to. A mismatch throws ClassCastException.
            8 -> {
                com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy.b(
                    this.target as com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy?,
                    provider
                )
            }

            9 -> {
                com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy.a(
                    this.target as com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener?,
                    provider
                )
            }

            else -> {
                com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider.b(
                    this.target as com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider?,
                    provider
                )
            }
        }
    }
    override fun onSuccess(o: Any?) {
        when(this.kind) {
            24 -> {
                (this.target as Function1<Any?, Unit?>).invoke(o)
            }

            else -> {
                (this.target as Function1<Any?, Unit?>).invoke(o)
            }
        }
    }

    override fun a(
        bundle: Bundle?,
        requestKey: String?,
    ) {
        when(this.kind) {
            0 -> {
                val fragment = this.target as h
                val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                val config: TorvenorConfig? = fragment.torvenorViewModel.config
                supportFragmentManager.Z(
                    bundle,
                    if (config?.serviceMode == TorvenorServiceMode.OKYC) "torvenor_result" else "offline_ekyc_workflow_result"
                )
                val intent = Intent()
                intent.putExtra("okycResponse", bundle)
                intent.putExtra("module", ModuleType.KYC_OFFLINE.toString())
                // -1 is Activity.RESULT_OK. The bundle is handed to the fragment manager first,
                // then returned in the intent, and only then is the activity finished.
                fragment.requireActivity().setResult(-1, intent)
                fragment.requireActivity().finish()
            }

            else -> {
                OfflineKycFragment.i(
                    this.target as OfflineKycFragment?,
                    requestKey,
                    bundle
                )
            }
        }
    }

    override fun a(o: Any?) {
        (this.target as com.tordaza.services.recording.i)
            .b(o as String?)
    }

    override fun a(error: x?) {
        (this.target as r).b(error)
    }

    override fun apply_2(o: Any?): Any? {
        when(this.kind) {
            // Kind 6 is the per-row handler used by kind 4. Every other kind is treated as a
            // session event to log.
            6 -> {
                val cursor = o as Cursor
                val store = this.target as com.google.android.datatransport.runtime.scheduling.persistence.h
                while (cursor.moveToNext()) {
                    // Column 0 is COUNT(*) and column 1 is transport_name, as selected by the kind
                    // 4 query.
                    val i = cursor.getInt(0)
                    val string = cursor.getString(1)
                    store.f(
                        i,
                        com.google.android.datatransport.runtime.firebase.transport.c.MESSAGE_TOO_OLD,
                        string
                    )
                }
            }
            else -> {
                return com.google.firebase.sessions.EventGDTLogger.a(
                    this.target as com.google.firebase.sessions.EventGDTLogger?,
                    o as com.google.firebase.sessions.SessionEvent?
                )
            }
        }
        // Kind 6 only has side effects, so it always yields null.
        return null
    }

    override fun b(): Any? {
        when(this.kind) {
            2 -> {
                val uploader = this.target as com.google.android.datatransport.runtime.scheduling.jobscheduling.g
                val databaseHelper = uploader.i as com.google.android.datatransport.runtime.scheduling.persistence.h
                val db = databaseHelper.a()
                // The delete and the timestamp update commit together. If either throws, neither
                // is kept.
                db.beginTransaction()
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The value is concatenated directly into the SQL as a number rather than
                    // bound as an argument.
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + databaseHelper.b.g()).execute()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            3 -> {
                val databaseHelper = this.target as com.google.android.datatransport.runtime.scheduling.persistence.h
                // The builder fields are reset before the dropped-event rows are fed into it
                // through j1.
                val metricsBuilder = i()
                metricsBuilder.a_3 = null
                metricsBuilder.b_3 = ArrayList<Any?>()
                metricsBuilder.c_2 = null
                metricsBuilder.d_2 = ""
                val droppedEvents = HashMap<Any?, Any?>()
                val db = databaseHelper.a()
                // The read of log_event_dropped happens inside a transaction. The built value is
                // returned only after endTransaction.
                db.beginTransaction()
                val clientMetrics: com.google.android.datatransport.runtime.firebase.transport.a
                try {
                    clientMetrics = com.google.android.datatransport.runtime.scheduling.persistence.h.l(
                        db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        j1(databaseHelper, droppedEvents, metricsBuilder, 14)
                    ) as com.google.android.datatransport.runtime.firebase.transport.a
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                return clientMetrics
            }
            4 -> {
                val databaseHelper = this.target as com.google.android.datatransport.runtime.scheduling.persistence.h
                // The threshold is b.g() minus d.d_2. For example, 1,000,000 and 600,000 give
                // 400,000, so only rows with timestamp_ms below 400,000 are counted and deleted.
                val expiryThreshold = databaseHelper.b.g() - databaseHelper.d.d_2
                val db = databaseHelper.a()
                db.beginTransaction()
                val deletedRows: Int
                try {
                    val args = arrayOf(expiryThreshold.toString())
                    // The counting must run before the delete and use the same args, so the
                    // dropped counts describe exactly the rows removed. Both steps share one
                    // transaction.
                    com.google.android.datatransport.runtime.scheduling.persistence.h.l(
                        db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args),
                        DispatchingCallback(databaseHelper, 6)
                    )
                    deletedRows = db.delete("events", "timestamp_ms < ?", args)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                return deletedRows
            }
            else -> {
                val initializer = this.target as com.google.android.datatransport.runtime.scheduling.jobscheduling.i
                val db = (initializer.b as com.google.android.datatransport.runtime.scheduling.persistence.h).a()
                db.beginTransaction()
                val transportContexts: ArrayList<Any?>
                try {
                    // DISTINCT keeps one row per transport context even when that context has many
                    // events. Contexts with no events are not selected.
                    val cursor = db.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    )

                    try {
                        transportContexts = ArrayList()

                        while (cursor.moveToNext()) {
                            val context = j.a()
                            context.H(cursor.getString(1))
                            context.d_2 = com.google.android.datatransport.runtime.util.a.b(cursor.getInt(2))
                            val extras = cursor.getString(3)
                            // A null extras column stays null. Otherwise the text is Base64
                            // decoded with flag 0, the default alphabet with padding.
                            context.c = if (extras == null) null else Base64.decode(extras, 0)
                            transportContexts.add(context.s())
                        }
                    } finally {
                        // The cursor is closed before the transaction ends, whether or not reading
                        // succeeded.
                        cursor.close()
                    }

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }

                // The contexts are handed on only after the transaction has ended, so no call to
                // initializer.c runs while the database transaction is open.
                for (transportContext in transportContexts) {
                    initializer.c.a(transportContext as j, 1, false)
                }
            }
        }
        return null
    }

    override  fun f(): Any? {
        val source = this.target
        when(this.kind) {
            19 -> {
                val constructor = source as Constructor<*>
                return try {
                    constructor.newInstance(*arrayOf<Any?>())
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to invoke constructor '" + com.google.gson.internal.reflect.c.b(constructor) + "' with no args", e)
                } catch (e: InvocationTargetException) {
                    // The constructor's own exception is passed on as the cause, not the
                    // reflection wrapper around it.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + com.google.gson.internal.reflect.c.b(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    val internalErrorMessage =
                        "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers."
                    throw RuntimeException(internalErrorMessage, e)
                }
            }
            else -> {
                // The fallback path wraps any failure from y.a.a in a RuntimeException that names
                // the type.
                val rawType = source as Class<*>
                return try {
                    y.a.a(rawType)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        VisionProcessorBase.a(
            this.target as r1?,
            task
        )
    }

    override  fun then(o: Any?): Task<Any?> {
        return ConfigFetchHandler.b(
            this.target as ConfigFetchHandler.FetchResponse?,
            o as ConfigContainer?
        ) as Task<Any?>
    }

    override fun then(task: Task<Any?>): Any? {
        // Kinds 10, 11, 12, 13 and 15 have their own branches. Every other kind expects a Task as
        // target.
        when(this.kind) {
            10 -> {
                return SessionReportingCoordinator.b(
                    this.target as SessionReportingCoordinator?,
                    task
                )
            }

            11 -> {
                return Utils.a(
                    this.target as CountDownLatch?,
                    task
                )
            }

            12 -> {
                return CrashlyticsWorker.d(
                    this.target as Runnable?,
                    task
                )
            }

            13 -> {
                return CrashlyticsWorker.e(
                    this.target as SuccessContinuation<*, *>?,
                    task
                )
            }

            15 -> {
                return com.google.firebase.firestore.core.Transaction.a(
                    this.target as com.google.firebase.firestore.core.Transaction?,
                    task
                )
            }

            else -> {
                return com.google.firebase.remoteconfig.FirebaseRemoteConfig.e(
                    this.target as com.google.android.gms.tasks.Task<*>?,
                    task
                )
            }
        }
    }

    @Throws(IOException::class)
    fun sendRequest(o: Any?): n0 {
        val request = o as com.google.android.datatransport.cct.b
        val backend = this.target as com.google.android.datatransport.cct.c
        val url = request.a
        val requestTag = ai.syrovio.app.security.common.helper.j.n("CctTransportBackend")
        if (Log.isLoggable(requestTag, 4)) {
            Log.i(requestTag, String.format("Making request to: %s", url))
        }
        val httpConnection = request.a.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30,000 ms. The read timeout comes from backend.g.
        httpConnection.setConnectTimeout(30000)
        httpConnection.setReadTimeout(backend.g)
        httpConnection.setDoOutput(true)
        // Redirects must reach the caller as 3xx responses so that the Location branch further
        // down can run. Automatic following would hide them.
        httpConnection.setInstanceFollowRedirects(false)
        httpConnection.setRequestMethod("POST")
        httpConnection.setRequestProperty(
            "User-Agent",
            String.format("datatransport/%s android/", "3.3.0")
        )
        // The body written below is wrapped in GZIPOutputStream, so this header has to stay in
        // step with that wrapping.
        httpConnection.setRequestProperty("Content-Encoding", "gzip")
        httpConnection.setRequestProperty("Content-Type", "application/json")
        httpConnection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is only sent when request.c is non-null.
        if (request.c != null) {
            httpConnection.setRequestProperty("X-Goog-Api-Key", request.c)
        }

        // Only the connect and write phase is mapped to status codes here. An IOException from
        // getResponseCode or from reading the body propagates to the caller, as @Throws declares.
        try {
            httpConnection.getOutputStream().use { os ->
                GZIPOutputStream(os).use { gzipOS ->
                    backend.a_3.encode(request.b, BufferedWriter(OutputStreamWriter(gzipOS)))
                }
            }
        } catch (e: ConnectException) {
            ai.syrovio.app.security.common.helper.j.k(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return n0(500, null, 0L)
        } catch (e: UnknownHostException) {
            ai.syrovio.app.security.common.helper.j.k(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return n0(500, null, 0L)
        } catch (e: EncodingException) {
            // An encoding failure and any other IOException raised while writing both return 400
            // with no body.
            ai.syrovio.app.security.common.helper.j.k(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return n0(400, null, 0L)
        } catch (e: IOException) {
            ai.syrovio.app.security.common.helper.j.k(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return n0(400, null, 0L)
        }

        val responseCode = httpConnection.getResponseCode()
        val statusTag = ai.syrovio.app.security.common.helper.j.n("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        ai.syrovio.app.security.common.helper.j.f("CctTransportBackend", "Content-Type: %s", httpConnection.getHeaderField("Content-Type"))
        ai.syrovio.app.security.common.helper.j.f("CctTransportBackend", "Content-Encoding: %s", httpConnection.getHeaderField("Content-Encoding"))
        // 301, 302 and 307 skip the body and return the Location header as the next URL with a
        // zero value. This only reaches the caller because redirects are not followed
        // automatically. Any other non-200 code returns just the status.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return n0(responseCode, null, 0L)
            }
            // The body is gunzipped only when the response header says gzip, even though every
            // request asks for gzip. A plain body is read as is.
            return httpConnection.getInputStream().use { inputStream ->
                val stream: InputStream = if ("gzip" == httpConnection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    n0(responseCode, null, v.a(BufferedReader(InputStreamReader(it))).a)
                }
            }
        }
        val redirectUrl = httpConnection.getHeaderField("Location")
        return n0(responseCode, URL(redirectUrl), 0L)
    }

    override fun onActivityResult(o: Any?) {
        when(this.kind) {
            // Kind 26 forwards the activity result to Torvenor. Any other kind forwards it to the
            // camera fragment.
            26 -> {
                Torvenor.a(
                    this.target as TorvenorSuccessFailureInterface?,
                    o as androidx.activity.result.a?
                )
            }

            else -> {
                TorvenorMLCameraFragment.i(
                    this.target as TorvenorMLCameraFragment?,
                    o as androidx.activity.result.a?
                )
            }
        }
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        // Store the Flutter result on MainActivity
        val activity = this.target as MainActivity
        // The result is stored for every incoming call before dispatch, including calls that never
        // reply here.
        MainActivity.methodResult = result

        when (methodCall.method) {
            "sendThemeInfo" -> {
                // A missing "theme" key or a non-string value makes the cast throw before anything
                // is stored or broadcast.
                val args = methodCall.arguments as Map<String, Any>
                val theme = args["theme"] as String
                val ctx = activity
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                prefs.edit().putString("Theme", theme).apply()

                val intent = Intent(ctx, PollWidget::class.java)
                intent.action = "android.appwidget.PollWidget.DATA_CHANGED"
                ctx.sendBroadcast(intent)

                val newIntent : Intent = Intent(ctx, IndicesWidget::class.java)
                newIntent.action = "android.appwidget.IndicesWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent)

                val newIntent3 : Intent = Intent(ctx, OpenPositionsWidget::class.java)
                newIntent3.action = "android.appwidget.OpenPositionsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent3)

                val newIntent5 : Intent = Intent(ctx, ProfitLossWidget::class.java)
                newIntent5.action = "android.appwidget.ProfitLossWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent5)

                val newIntent7 : Intent = Intent(ctx, ShortCutItemsWidget::class.java)
                newIntent7.action = "android.appwidget.ShortCutItemsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent7)

                val newIntent8 : Intent = Intent(ctx, OrderWidget::class.java)
                newIntent8.action = "android.appwidget.OrderWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent8)

                val newIntent9 : Intent = Intent(ctx, TopStocks::class.java)
                newIntent9.action = "android.appwidget.TopStocks.DATA_CHANGED"
                ctx.sendBroadcast(newIntent9)


                val newIntent10 : Intent = Intent(ctx, NetPositionsWidget::class.java)
                newIntent10.action = "android.appwidget.NET_POSITIONS.DATA_CHANGED"
                ctx.sendBroadcast(newIntent10)
            }

            "AuthToken" -> {
                // A missing "token" key makes the cast throw, and no reply is sent.
                val args = methodCall.arguments as Map<String, Any>
                val token = args["token"] as String
                val ctx = activity
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                prefs.edit().putString("tokenfrom", token).apply()
                result.success("done")
            }

            "checkWidgetsAvailability" -> {
                // No reply is sent for this call
            }

            "sendWidgetInfo" -> {
                val arguments = methodCall.arguments as Map<*, *>
                val widgetID = arguments["widgetID"] as String
                val action = arguments["action"] as String
                println("call in method channel--------------> $widgetID action $action")
                // Actions other than "add" or "delete" are ignored. An unknown widgetID returns
                // without adding or removing anything.
                if (action == "add") {
                    when (widgetID) {
                        "shortcuts" -> activity.addWidget(ShortCutItemsWidget::class.java)
                        "moversAndShakersWidget" -> activity.addWidget(MoversAndShakersWidget::class.java)
                        "portfolioSummary" -> activity.addWidget(ProfitLossWidget::class.java)
                        "equityIndices" -> activity.addWidget(IndicesWidget::class.java)
                        "topStocks" -> activity.addWidget(TopStocks::class.java)
                        "poll" -> activity.addWidget(PollWidget::class.java)
                        "addFundWidget" -> activity.addWidget(NetPositionsWidget::class.java)
                        "ipoSnapshotWidget" -> activity.addWidget(IpoSnapshotWidget::class.java)
                        "openPositions" -> activity.addWidget(OpenPositionsWidget::class.java)
                        "orderWidget" -> {

                            println("Inside OrderWidget");
                            activity.addWidget(OrderWidget::class.java)
                        }
                        else -> return
                    }
                } else if (action == "delete") {
                    when (widgetID) {
                        "shortcuts" -> activity.removeWidget(ShortCutItemsWidget::class.java)
                        "moversAndShakersWidget" -> activity.removeWidget(MoversAndShakersWidget::class.java)
                        "portfolioSummary" -> activity.removeWidget(ProfitLossWidget::class.java)
                        "equityIndices" -> activity.removeWidget(IndicesWidget::class.java)
                        "topStocks" -> activity.removeWidget(TopStocks::class.java)
                        "poll" -> activity.removeWidget(PollWidget::class.java)
                        "addFundWidget" -> activity.removeWidget(NetPositionsWidget::class.java)
                        "ipoSnapshotWidget" -> activity.removeWidget(IpoSnapshotWidget::class.java)
                        "openPositions" -> activity.removeWidget(OpenPositionsWidget::class.java)
                        "orderWidget" -> activity.removeWidget(OrderWidget::class.java)
                        else -> return
                    }
                }
                // No reply is sent through result for this call.
                return
            }

            "updateSharedPref" -> {
                val arguments = methodCall.arguments as Map<*, *>
                val ctx = activity
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                // Each entry gets its own edit and apply. Int and Boolean keep their type. Every
                // other value is stored through toString, so a null value becomes the text "null".
                for ((key, value) in arguments) {
                    when (value) {
                        is Int -> prefs.edit().putInt(key?.toString(), value).apply()
                        is Boolean -> prefs.edit().putBoolean(key?.toString(), value).apply()
                        else -> prefs.edit().putString(key.toString(), value.toString()).apply()
                    }
                }

                result.success("done")
            }

            "refresh" -> {
                val args = methodCall.arguments as Map<String, Any>
                // A nullable cast is used, so a missing "logout" key is treated like false.
                val logout = args["logout"] as Boolean?
                val ctx = activity
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                // Only an explicit true clears the preferences. A missing or false flag keeps
                // them. The clearing happens before the broadcasts, so widgets that read these
                // preferences in the same process see the cleared state.
                if (logout == true) {
                    prefs.edit().clear().apply()
                }

                // Send broadcast to each widget
                val intent = Intent(ctx, PollWidget::class.java)
                intent.action = "android.appwidget.PollWidget.DATA_CHANGED"
                ctx.sendBroadcast(intent)


                val newIntent : Intent = Intent(ctx, IndicesWidget::class.java)
                newIntent.action = "android.appwidget.IndicesWidget.REFRESH_INDICES_DATA"
                ctx.sendBroadcast(newIntent)

                val newIntent3 : Intent = Intent(ctx, OpenPositionsWidget::class.java)
                newIntent3.action = "android.appwidget.OpenPositionsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent3)

                val newIntent5 : Intent = Intent(ctx, ProfitLossWidget::class.java)
                newIntent5.action = "syncPNLData"
                ctx.sendBroadcast(newIntent5)


                val newIntent7 : Intent = Intent(ctx, ShortCutItemsWidget::class.java)
                newIntent7.action = "android.appwidget.ShortCutItemsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent7)


                val newIntent8 : Intent = Intent(ctx, OrderWidget::class.java)
                newIntent8.action = "android.appwidget.OrderWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent8)


                val newIntent9 : Intent = Intent(ctx, TopStocks::class.java)
                newIntent9.action = "mostActiveClick"
                ctx.sendBroadcast(newIntent9)

                val newIntent11 : Intent = Intent(ctx, AddFundWidget::class.java)
                newIntent11.action = "android.appwidget.action.SYNC_ADD_FUND_CLICK"
                ctx.sendBroadcast(newIntent11)

                val newIntent12 : Intent = Intent(ctx, NetPositionsWidget::class.java)
                newIntent12.action = "android.appwidget.action.SYNC_NET_POSITIONS_CLICK"
                ctx.sendBroadcast(newIntent12)

                result.success("done")

            }

            "openSettings" -> {
                val intent = Intent(Settings.ACTION_SETTINGS)
                // The settings screen is launched in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                result.success("opened")
            }

            else -> result.notImplemented()
        }
    }
}
