package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppState
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import android.app.Activity
import android.hardware.camera2.CameraDevice
import android.util.Log
import android.view.WindowManager
import androidx.camera.camera2.internal.r2
import java.util.LinkedHashSet
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Runs one of several posted tasks on [arg], selected by [parameter].
class ScanTaskRunnable(val arg: Any, val parameter: Int): Runnable {
    /**
     * Each branch casts arg to its own type, so a parameter paired with the wrong arg throws
     * ClassCastException.
     */
    override fun run() {
        when (parameter){


            /*Schedule Ss-flag*/
            0 ->{
                // When FLAG_SECURE is missing, it is reapplied and this same task is posted again
                // three seconds later, so the check repeats until the flag is found set.
                val scheduledActivity = arg as Activity
                // Check if the FLAG_SECURE flag is not set
                if (scheduledActivity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0) {
                    ScanUtils.screenshotCheckCount++  // Increment attempt count for FLAG_SECURE application
                    // Log message if attempt count is below 10
                    if (ScanUtils.screenshotCheckCount < 10)
                        Log.i("ScanUtils", "SS is not applied")
                    ScanUtils.applyScreenshotProtection(scheduledActivity)
                    // Check the flag again after a delay
                    GlobalScope.launch { ScreenshotCheckCoroutine(scheduledActivity).run() }

                } else {
                    // Log debug message if FLAG_SECURE is applied
                    AppSecurityHelper.logDebug("ScanUtils", "SS is applied")
                }

            }


            /*Schedule Close Ui*/
            1 ->{
                (arg as BlockUiController).dismissBlockUiAndCheckWarnList(
                    AppState.ruleLookup!!.findRule(AppState.blockedRuleIds.first()),
                    "dismissBlockUiAndCheckWarnList")

            }

            2 -> {
                val target = arg as androidx.activity.m
                val pending = target.b
                // Clearing b after running it makes a repeated post a no-op; if run() throws, b
                // stays set.
                if (pending != null) {
                    pending.run()
                    target.b = null
                }
            }

            3 -> androidx.activity.s.a(arg as androidx.activity.s)

            4 -> {
                val camera = arg as androidx.camera.camera2.internal.c0
                // Both flags are cleared before the state is read, so every path below sees them
                // false.
                camera.y_2 = false
                camera.x = false
                camera.v("OpenCameraConfigAndClose is done, state: " + camera.e_2, null)
                // Ordinal 1 or 5 goes to w(). Ordinal 7 with a nonzero l logs and calls i.b(), and
                // with zero calls L(false). Any other ordinal is only logged.
                val ordinal = camera.e_2.ordinal
                if (ordinal != 1 && ordinal != 5) {
                    if (ordinal != 7) {
                        camera.v("OpenCameraConfigAndClose finished while in state: " + camera.e_2, null)
                    } else {
                        val l = camera.l
                        if (l != 0) {
                            camera.v("OpenCameraConfigAndClose in error: " +
                                    androidx.camera.camera2.internal.c0.x(l), null)
                            camera.i.b()
                        } else {
                            camera.L(false)
                        }
                    }
                } else {
                    androidx.core.util.f.h(camera.q.isEmpty(), null)
                    camera.w()
                }
            }

            5 -> (arg as CameraDevice).close()

            6 -> {
                val target = arg as androidx.camera.camera2.internal.a0
                // Nothing happens once b is set; otherwise the state must be REOPENING or
                // REOPENING_QUIRK before K or L is chosen by c().
                if (!target.b) {
                    val stateCallback = target.d as androidx.camera.camera2.internal.b0
                    androidx.core.util.f.h(
                        stateCallback.f_2.e_2 == androidx.camera.camera2.internal.y.REOPENING
                                || stateCallback.f_2.e_2 == androidx.camera.camera2.internal.y.REOPENING_QUIRK,
                        null)
                    if (stateCallback.c()) {
                        stateCallback.f_2.K(true)
                    } else {
                        stateCallback.f_2.L(true)
                    }
                }
            }

            7 -> (arg as androidx.camera.camera2.internal.o0).i.c()

            8 -> (arg as androidx.camera.core.i1).clear()

            9 -> {
                val target = arg as androidx.camera.camera2.internal.m1
                // j and the clear both run under a_3, and finally empties b_3 even when j throws,
                // so the same entries are never handed over twice.
                synchronized(target.a_3) {
                    if (!target.b_3.isEmpty()) {
                        try {
                            target.j(target.b_3)
                        } finally {
                            target.b_3.clear()
                        }
                    }
                }
            }

            10 -> {
                for (r in arg as LinkedHashSet<r2>) {
                    r.c(r)
                }
            }

            11 -> (arg as androidx.camera.camera2.internal.compat.p).b.onCameraAccessPrioritiesChanged()

            12 -> {
                val target = arg as androidx.camera.camera2.interop.c
                val completer = target.g
                if (completer != null) {
                    // The completer is finished once and then dropped, so a second run does
                    // nothing.
                    completer.b(null)
                    target.g = null
                }
            }

            13 -> {
                val target = arg as androidx.camera.core.d1
                // x is taken and nulled under w before f runs, so f receives each pending x at
                // most once.
                synchronized(target.w) {
                    target.y = null
                    val x = target.x
                    if (x != null) {
                        target.x = null
                        target.f(x)
                    }
                }
            }

            14 -> (arg as androidx.camera.core.b2).p()

            15 -> {
                val target = ((arg as androidx.camera.core.v1).b as androidx.camera.camera2.internal.i2).a
                        as androidx.camera.core.imagecapture.o?
                if (target != null) {
                    target.h.b()
                }
            }

            16 -> {
                val target = arg as androidx.camera.camera2.internal.w
                // L(false) runs only from PENDING_OPEN or OPENING_WITH_ERROR; every other state is
                // left alone.
                if (target.c.e_2 == androidx.camera.camera2.internal.y.PENDING_OPEN
                    || target.c.e_2 == androidx.camera.camera2.internal.y.OPENING_WITH_ERROR) {
                    target.c.L(false)
                }
            }

            17 -> {
                val holder = arg as com.torletec.cdslutils.TargetHolder
                // D() runs only while the state is OPENED.
                if ((holder.target as androidx.camera.camera2.internal.c0).e_2 == androidx.camera.camera2.internal.y.OPENED) {
                    (holder.target as androidx.camera.camera2.internal.c0).D()
                }
            }

            18 -> (arg as androidx.concurrent.futures.n).cancel(true)

            19 -> (arg as androidx.camera.core.processing.n).close()

            20 -> {
                val target = arg as androidx.camera.core.processing.e
                // j_2 is set before a() so that a() sees it.
                target.j_2 = true
                target.a()
            }

            21 -> (arg as androidx.camera.core.l2).a()

            22 -> (arg as androidx.camera.core.impl.c1).b()

            23 -> {
                val nodes = (arg as androidx.work.impl.model.m).d_2 as androidx.camera.core.processing.p?
                if (nodes != null) {
                    for (node in nodes.values as Collection<androidx.camera.core.processing.m>) {
                        node.c()
                    }
                }
            }

            24 -> {
                val target = arg as androidx.camera.core.processing.concurrent.e
                // f is set before a() so that a() sees it.
                target.f = true
                target.a()
            }

            25 -> {
                val nodes = (arg as androidx.camera.core.imagecapture.k).e as androidx.camera.core.processing.p?
                if (nodes != null) {
                    for (node in nodes.values as Collection<androidx.camera.core.processing.m>) {
                        node.c()
                    }
                }
            }

            26 -> {
                val target = arg as androidx.camera.lifecycle.d
                target.e()
                val repository = target.d
                val keys = target.h
                synchronized(repository.a) {
                    // A null h means every key in b_3 is visited; containsKey skips keys in h that
                    // b_3 lacks.
                    for (key in keys ?: repository.b_3.keys) {
                        val lifecycleKey = key as androidx.camera.lifecycle.a
                        if (repository.b_3.containsKey(lifecycleKey)) {
                            repository.l(repository.b_3[lifecycleKey] as androidx.camera.lifecycle.b)
                        }
                    }
                }
            }

            27 -> {
                val recording = (arg as androidx.work.impl.model.c).c as androidx.camera.video.l0
                // Once d is set no retry is made; otherwise task 12 is queued as a listener on
                // y(), run on recorder.d.
                if (!recording.d) {
                    org.chromium.support_lib_boundary.util.b.g("Recorder", "Retry setupVideo #" + recording.e)
                    val recorder = recording.g
                    recorder.y().addListener(MultiArgRunnable(recording, recording.a, recording.b, 12), recorder.d)
                }
            }

            28 -> (arg as androidx.camera.video.y0).p()

            else -> (arg as androidx.camera.video.b1).k.b(null)
        }
    }
}
