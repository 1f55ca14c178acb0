package androidx.camera.camera2.internal

import android.app.Activity

import ai.syrovio.app.security.common.helper.DeviceRequestHelper
import ai.syrovio.app.security.main.AffirmationHandler
import ai.syrovio.app.security.main.scan.ScanTaskRunnable
import com.google.firebase.firestore.core.FirestoreClient
import com.tordaza.models.recording.ActivityLifecycleListener
import com.tordaza.services.recording.RecordingService

import io.flutter.plugin.common.EventChannel

import unnamed.MultiCallback

/**
 * Passes the flag [b_3] to the target [c]; [a] selects the kind of target.
 */
class s(
    @JvmField val c: Any?,
    @JvmField val b_3: Boolean,
    @JvmField val a: Int,
) : Runnable {
    /**
     * The flag b_3 is fixed at construction, and the branch is chosen once by a.
     */
    override fun run() {
        when (a) {
            0 -> {
                val camera = c as c0
                // The flag is stored first. A reopen with K(false) is tried only when it is true
                // and the camera is still pending or opening with an error.
                camera.G = b_3
                if (camera.G) {
                    val state = camera.e_2
                    if (state == y.PENDING_OPEN || state == y.OPENING_WITH_ERROR) {
                        camera.K(false)
                    }
                }
            }

            1 -> {
                val control = c as androidx.camera.camera2.interop.c
                // An unchanged flag does nothing, so repeated calls schedule no duplicate work.
                if (control.a != b_3) {
                    control.a = b_3
                    if (b_3) {
                        if (control.b) {
                            androidx.camera.core.impl.utils.futures.k.f(
                                DeviceRequestHelper.getFuture(
                                    MultiCallback(
                                        control.c,
                                        1
                                    )
                                )
                            ).addListener(
                                ScanTaskRunnable(
                                    control,
                                    12
                                ), control.d
                            )
                            // Cleared so the deferred work is scheduled once per activation.
                            control.b = false
                        }
                    } else {
                        val inactive = androidx.camera.core.n("The camera control has became inactive.")
                        val completer = control.g
                        // The pending completer fails with the inactive error and is then dropped,
                        // so it is never completed twice.
                        if (completer != null) {
                            completer.d(inactive)
                            control.g = null
                        }
                    }
                }
            }

            2 -> {
                val handler = c as AffirmationHandler
                val recorder = handler.target as androidx.camera.video.n0
                // Only a real change triggers J(true). A same-state call is just logged.
                if (recorder.a0 != b_3) {
                    recorder.a0 = b_3
                    recorder.J(true)
                } else {
                    org.chromium.support_lib_boundary.util.b.E(
                        "Recorder",
                        "Audio source silenced transitions to the same state $b_3"
                    )
                }
            }

            3 -> {
                val holder = c as com.google.mlkit.common.model.d
                val audioSource = holder.b_3 as androidx.camera.video.internal.audio.e
                audioSource.q = b_3
                // The new value takes effect at once only while the source is started.
                if (audioSource.g == androidx.camera.video.internal.audio.d.STARTED) {
                    audioSource.a()
                }
            }

            4 -> {
                val listenerHolder = c as androidx.work.impl.model.e
                androidx.media3.common.util.u.a_3
                val player: androidx.media3.exoplayer.i0 = (listenerHolder.c_2 as androidx.media3.exoplayer.f0).a
                // Event 23 is sent to listeners only when the value actually changes.
                if (player.q0 != b_3) {
                    player.q0 = b_3
                    player.l.e(23, androidx.media3.exoplayer.z(b_3, 2))
                }
            }

            5 -> {
                FirestoreClient.l(c as FirestoreClient, b_3)
            }

            6 -> {
                val picker = c as com.mr.flutter.plugin.filepicker.b
                val sink: EventChannel.EventSink? = picker.h
                // With no sink attached, the value is dropped.
                if (sink != null) {
                    sink.success(b_3)
                }
            }

            7 -> {
                val activity: Activity = c as Activity
                ActivityLifecycleListener.handleActivityState(activity, b_3)
            }

            else -> {
                val recordingService: RecordingService = c as RecordingService
                recordingService.handleStateChange(b_3)
            }
        }
    }
}
