/*
 * A Consumer whose tag a picks one of six callbacks on the held values b and c: release a Surface
 * and its SurfaceTexture, close an output and hand back its Surface through either of two
 * processors, record a recorder's first error, scan a saved file's path, or call D on an adapter
 * for an Activity. Only tags 3 and 4 use the accepted value, as a Throwable and a Uri.
 */
package androidx.camera.core.internal

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.Surface

import androidx.camera.core.processing.n
import androidx.camera.video.f0
import androidx.camera.video.h0
import androidx.camera.video.n0
import androidx.camera.video.q
import androidx.core.util.Consumer

class d(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (a) {
            0 -> {
                (b as Surface).release()
                (c as SurfaceTexture).release()
            }

            1 -> {
                val processor = b as androidx.camera.core.processing.e
                val output = c as n
                output.close()
                // If the output is not in h, because it was already removed or never added,
                // nothing more happens; otherwise i.d and i.c run on inner's a and c before
                // inner.i gets the surface.
                val surface = processor.h.remove(output) as Surface?
                if (surface != null) {
                    val inner = processor.a
                    androidx.camera.core.processing.util.i.d(inner.a, true)
                    androidx.camera.core.processing.util.i.c(inner.c)
                    inner.i(surface, true)
                }
            }

            // Same steps as tag 1, but on the concurrent processor's map h and field a.
            2 -> {
                val processor = b as androidx.camera.core.processing.concurrent.e
                val output = c as n
                output.close()
                val surface = processor.h.remove(output) as Surface?
                if (surface != null) {
                    val inner = processor.a
                    androidx.camera.core.processing.util.i.d(inner.a, true)
                    androidx.camera.core.processing.util.i.c(inner.c)
                    inner.i(surface, true)
                }
            }

            3 -> {
                val throwable = value as Throwable
                val recorder = b as n0
                // Only the first error counts: once Z is set, later throwables are ignored. For
                // example, an encoder error g arriving first gives ERROR_ENCODER; a source failure
                // after it is dropped.
                if (recorder.Z == null) {
                    if (throwable is androidx.camera.video.internal.encoder.g) {
                        recorder.z(f0.ERROR_ENCODER)
                    } else {
                        recorder.z(f0.ERROR_SOURCE)
                    }
                    recorder.Z = throwable
                    recorder.J(true)
                    (c as androidx.concurrent.futures.k<Any?>).b(null)
                }
            }

            4 -> {
                val uri = value as Uri
                // Uri.EMPTY means there is nothing to scan; a null path from o only logs instead
                // of scanning.
                if (uri != Uri.EMPTY) {
                    _COROUTINE.a.o((b as q).b.f, uri)?.also {
                        MediaScannerConnection.scanFile(
                                c as Context, listOf(it).toTypedArray(), null, h0()
                            )
                    } ?: org.chromium.support_lib_boundary.util.b.g("Recorder", "Skipping media scanner scan. Unable to retrieve file path from URI: $uri")

                }
            }
            else -> {
                // Tag 5 or any other value lands here; D is called only when the field i.e is
                // non-null.
                val activity = c as Activity
                (b as androidx.window.layout.adapter.sidecar.i).also { i ->
                    i.e?.D(activity, i.e(activity))
                }
            }
        }
    }
}
