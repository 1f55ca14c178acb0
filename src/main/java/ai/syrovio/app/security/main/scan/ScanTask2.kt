package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.FutureHelper
import ai.syrovio.app.security.common.helper.ImageReaderCallback
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.LiveDataHolder
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleEntity
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageWriter
import android.util.ArrayMap
import android.view.Surface

import androidx.camera.core.impl.w2
import androidx.camera.core.p2

import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several small tasks, selected by [kind], on [payload] and [target].
 */
class ScanTask2 : Runnable {
    /**
     * Selects the branch in run(). Kinds 0 to 28 have their own branch, and any other value falls
     * to the final else.
     */
    val kind: Int
    val payload: Any?
    val target: Any?

    constructor(kind: Int, payload: Any?, target: Any?) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    /**
     * Fixes kind 2, with the threat as payload and the controller as target, so run() hands the
     * threat to handleThreat.
     */
    constructor(blockUi: BlockUiController, threat: ThreatInfo) : this(2, threat, blockUi)

    /**
     * payload and target are cast per branch, so a pair that doesn't match the kind throws
     * ClassCastException here rather than at construction.
     */
    override fun run() {
        when (kind) {
        0 -> {
            val threat = payload as ThreatInfo
            val scanManager = target as ScanManager
            // In the new UI, an app found before the adapter exists goes into pendingBlockList, so
            // it is not lost. The contains check keeps that list free of duplicates.
            if (ScanHelpers.isNewUi()) {
                AppSecurityHelper.logInfo(
                    "NewUiTestApp",
                    ".........ScanAlerts${threat.blockListApp}"
                )
                val ui = BlockUiController.blockListAdapter
                if (ui == null) {
                    val pending = BlockUiController.pendingBlockList
                    AppSecurityHelper.logInfo("NewUUi", "add local list$pending")
                    if (!pending.contains(threat.blockListApp)) {
                        // blockListApp must be non-null. A null value gets past the contains check
                        // and then throws at the !! assertion.
                        pending.add(threat.blockListApp!!)
                    }
                } else {
                    val existing = ui.blockList
                    if (!existing.contains(threat.blockListApp)) {
                        AppSecurityHelper.logInfo("NewUUi", "rv Packages $existing")
                        androidx.transition.h.a(threat.blockListApp!!)
                        val adapter = BlockUiController.blockListAdapter
                        adapter!!.c()
                    }
                }
            } else {
                // In this path nothing is queued when the adapter is null, so the app is only
                // added while the adapter exists.
                if (AppSyrovioInteractor.scanManager!!.blockListAdapter != null) {
                    val h = AppSyrovioInteractor.scanManager!!.blockListAdapter!!
                    val existing = h.blockList
                    if (!existing.contains(threat.blockListApp)) {
                        scanManager.addBlockListApp(threat.blockListApp!!)
                        val adapter = AppSyrovioInteractor.scanManager!!.blockListAdapter!!
                        adapter.c()
                    }
                }
            }
        }
        1 -> {
            val threat = payload as ThreatInfo
            val actionRequired = threat.vulnerabilityActionRequired
            val matches = actionRequired == ScanUtils.decode(
                androidx.datastore.preferences.b.y(),
                NativeInteractor.Companion.x0()
            )
            val rule = target as RuleEntity
            if (matches) {
                AppSecurityHelper.logInfo(
                    "ScanUtils",
                    "Close And Clear App Data  Scautils:" + threat.vulnerabilityCode + ":"
                )
                // Setting closing before handleVulnerability makes the check below false, so a
                // matching threat is handled once, not twice.
                if (!ScanUtils.closing) {
                    ScanUtils.closing = true
                    AppSyrovioInteractor.scanManager!!.isScanning = false
                    ScanUtils.handleVulnerability(threat, rule)
                }
            }
            // A non-matching threat is still handled, unless a close is already in progress.
            if (!ScanUtils.closing) {
                AppSyrovioInteractor.scanManager!!.isScanning = false
                ScanUtils.handleVulnerability(threat, rule)
            }
        }
        2 -> {
            val blockUi = target as BlockUiController
            blockUi.handleThreat(payload as ThreatInfo)
        }
        3 -> {
            val component = payload as androidx.activity.q
            val dispatcher = target as androidx.activity.e0
            androidx.activity.q.`_access$addObserverForBackInvoker`(component, dispatcher)
        }
        4 -> {
            val runnable = target as Runnable
            val scheduler = payload as androidx.appcompat.app.r
            // The finally block calls scheduler.a() whether or not the runnable throws. Any
            // exception still propagates.
            try {
                runnable.run()
            } finally {
                scheduler.a()
            }
        }
        5 -> {
            val callbackRegistry = (payload as androidx.camera.camera2.internal.n).A
            val callbacks = callbackRegistry.b_3 as HashSet<Any?>
            val callback = target as androidx.camera.core.impl.q
            // The callback is removed from both the set and the map, so neither keeps it.
            callbacks.remove(callback)
            (callbackRegistry.c as ArrayMap<Any?, Any?>).remove(callback)
        }
        6 -> {
            val control = payload as androidx.camera.camera2.internal.n
            val value = control.E()
            androidx.camera.core.impl.utils.futures.k.g(
                FutureHelper.toFuture(androidx.camera.camera2.internal.i(control, value)),
                target as androidx.concurrent.futures.k
            )
        }
        7 -> {
            val registry = payload as androidx.camera.camera2.internal.l
            // Matches are collected first and removed after the loop. Removing while iterating the
            // HashSet would throw ConcurrentModificationException.
            val set = HashSet<androidx.camera.camera2.internal.m>()
            val listeners = registry.b as HashSet<androidx.camera.camera2.internal.m>
            for (listener in listeners) {
                if (listener.a(target as TotalCaptureResult)) {
                    set.add(listener)
                }
            }
            if (!set.isEmpty()) {
                listeners.removeAll(set)
            }
        }
        8 -> {
            val error = androidx.camera.core.impl.l2.SESSION_ERROR_SURFACE_NEEDS_RESET
            (payload as androidx.camera.core.impl.k2).a(target as androidx.camera.core.impl.n2, error)
        }
        9 -> {
            (payload as Surface).release()
            (target as SurfaceTexture).release()
        }
        10 -> {
            val camera = payload as androidx.camera.camera2.internal.c0
            val useCaseId = target as String
            camera.v("Use case $useCaseId INACTIVE", null)
            val attached = camera.a_3.c as LinkedHashMap<String, w2>
            if (attached.containsKey(useCaseId)) {
                val info = attached[useCaseId]!!
                // The entry is always left with f false. It is removed only when e is also false.
                info.f = false
                if (!info.e) {
                    attached.remove(useCaseId)
                }
            }
            // Runs whether or not the id was present.
            camera.M()
        }
        11 -> {
            (payload as androidx.camera.camera2.internal.n).A(target as androidx.camera.camera2.internal.q0)
        }
        12 -> {
            (payload as androidx.camera.core.f2).b()
            val holder = target as androidx.work.impl.model.m
            (holder.c as AtomicBoolean).set(false)
            // The writer may be null and is closed only when present, after the flag is cleared.
            val writer = holder.b_3 as ImageWriter?
            writer?.close()
        }
        13 -> {
            val listener = payload as ImageReaderCallback
            (target as androidx.camera.core.impl.m1).d(listener)
        }
        14 -> {
            val manager = payload as androidx.camera.core.a0
            val completer = target as androidx.concurrent.futures.k
            if (manager.f_2 != null) {
                val exec = manager.d
                if (exec is androidx.camera.core.q) {
                    // The shutdown happens under the executor's lock and only if it is not already
                    // shut down, so it runs at most once.
                    synchronized(exec.a) {
                        if (!exec.b.isShutdown) {
                            exec.b.shutdown()
                        }
                    }
                }
                manager.f_2.quit()
            }
            // The completer gets null even when f_2 is null and nothing was stopped.
            completer.b(null)
        }
        15 -> {
            (payload as androidx.camera.core.f2).b()
            val other = target as androidx.camera.core.f2?
            other?.b()
        }
        16 -> {
            val analyzer = payload as androidx.camera.core.w1
            (target as androidx.camera.core.impl.m1).d(analyzer)
        }
        17 -> {
            (payload as androidx.camera.core.a2).a(target as p2)
        }
        18 -> {
            val request = (payload as androidx.camera.core.imagecapture.o).h
            androidx.datastore.preferences.b.l()
            val aborted = request.g
            val image = target as androidx.camera.core.r1
            // An aborted request closes the image here. Otherwise the image goes to the callback's
            // executor.
            if (aborted) {
                image.close()
            } else {
                // Precondition: the future in request.c.b must already be done. Otherwise this
                // throws with the given message.
                androidx.core.util.f.h(
                    request.c.b.isDone,
                    "onImageCaptured() must be called before onFinalResult()"
                )
                request.a()
                val callback = request.a
                callback.c.execute(androidx.camera.core.imagecapture.t(callback, image))
            }
        }
        19 -> {
            val request = (payload as androidx.camera.core.imagecapture.o).h
            androidx.datastore.preferences.b.l()
            if (!request.g) {
                androidx.core.util.f.h(
                    request.c.b.isDone,
                    "onImageCaptured() must be called before onFinalResult()"
                )
                request.a()
                val callback = request.a
                val results = target as androidx.camera.core.h1
                // The result is delivered through the callback's executor as kind 25, not on this
                // thread. Nothing is sent when g is true.
                callback.c.execute(ScanTask2(25, callback, results))
            }
        }
        20 -> {
            val request = (payload as androidx.camera.core.imagecapture.o).h
            androidx.datastore.preferences.b.l()
            if (!request.g) {
                val callback = request.a
                val bitmap = target as Bitmap
                // The bitmap goes out as kind 24 on the callback's executor. It is skipped when g
                // is true, and this branch has no isDone check.
                callback.c.execute(ScanTask2(24, callback, bitmap))
            }
        }
        21 -> {
            val request = (payload as androidx.camera.core.imagecapture.o).h
            androidx.datastore.preferences.b.l()
            if (!request.g) {
                androidx.core.util.f.h(
                    request.c.b.isDone,
                    "onImageCaptured() must be called before onFinalResult()"
                )
                request.a()
                val error = target as androidx.camera.core.k1
                androidx.datastore.preferences.b.l()
                val callback = request.a
                // The error goes out as kind 23 on the callback's executor.
                callback.c.execute(ScanTask2(23, callback, error))
            }
        }
        22 -> {
            (payload as androidx.camera.core.imagecapture.s).e
                .remove(target as androidx.camera.core.imagecapture.q)
        }
        23 -> {
            // Kind 23 throws IllegalStateException when d is null, kind 24 skips silently, and
            // kind 25 throws NullPointerException.
            val callback = (payload as androidx.camera.core.imagecapture.f).d
                ?: throw IllegalStateException("One and only one callback is allowed.")
            callback.onError(target as androidx.camera.core.k1)
        }
        24 -> {
            val callback = (payload as androidx.camera.core.imagecapture.f).d
            callback?.onPostviewBitmapAvailable(target as Bitmap)
        }
        25 -> {
            val callback = (payload as androidx.camera.core.imagecapture.f).d!!
            val results = target as androidx.camera.core.h1
            callback.onImageSaved(results)
        }
        26 -> {
            val tracker = payload as androidx.camera.core.imagecapture.k
            val surface = target as androidx.camera.core.impl.m0
            // Removal and the empty check share the lock on b_3. When the last surface goes, f_2
            // completes with null and then f_2 and e are cleared.
            synchronized(tracker.b_3) {
                (tracker.d_2 as HashSet<Any?>).remove(surface)
                if ((tracker.d_2 as HashSet<Any?>).isEmpty()) {
                    (tracker.f_2 as androidx.concurrent.futures.k).b(null)
                    tracker.f_2 = null
                    tracker.e = null
                }
            }
        }
        27 -> {
            val observer = target as androidx.camera.core.impl.w1
            val observable = payload as androidx.camera.core.impl.y0
            try {
                // Both ExecutionException and InterruptedException go to observer.onError. Other
                // exceptions propagate.
                observer.a(observable.a.b_3)
            } catch (e: ExecutionException) {
                observer.onError(e)
            } catch (e: InterruptedException) {
                observer.onError(e)
            }
        }
        28 -> {
            val surface = payload as androidx.camera.core.impl.c1
            val stackTrace = target as String
            try {
                // get() blocks until the future finishes. Any failure is logged with the caller's
                // stack trace, then rethrown.
                surface.e.get()
                surface.e(
                    androidx.camera.core.impl.c1.n.decrementAndGet(),
                    androidx.camera.core.impl.c1.m.get(),
                    "Surface terminated"
                )
            } catch (e: Exception) {
                org.chromium.support_lib_boundary.util.b.k(
                    "DeferrableSurface",
                    "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace"
                )
                // The lock on surface.a lets closed and use_count be read together for the
                // message.
                synchronized(surface.a) {
                    throw IllegalArgumentException(
                        String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface,
                            surface.c,
                            surface.b_3
                        ),
                        e
                    )
                }
            }
        }
        else -> {
            ((payload as LiveDataHolder).liveData as androidx.lifecycle.k0<*>)
                .removeObserver(target as androidx.camera.core.impl.q1)
        }
        }
    }
}
