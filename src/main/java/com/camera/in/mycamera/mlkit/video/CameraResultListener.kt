package com.camera.`in`.mycamera.mlkit.video

import ai.syrovio.app.security.attestation.o
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.camera.core.impl.utils.executor.j
import androidx.datastore.preferences.protobuf.v1
import kotlin.jvm.internal.Lambda

/**
 * Handles a two-argument callback that receives a key and a result bundle.
 */
internal class CameraResultListener(private val fragment: TorvenorVideoFragment): Lambda<Unit>(2), Function2<String, Bundle, Unit> {
    override fun invoke(p1: String, p2: Bundle) {
        // A missing "retake" entry reads as false.
        val retake: Boolean = p2.getBoolean("retake")

        // From API 33 the Uri is read through a separate call. Older releases read it directly by
        // the "fileUri" key and may get null.
        val fileUri: Uri? = if (Build.VERSION.SDK_INT >= 33) {
            o.r(p2) as Uri?
        } else {
            p2.getParcelable<Uri>("fileUri")
        }
        val bundle = v1.c(
            "fileUri" to fileUri,
            "retake" to retake
        )
        j.y(fragment, "camera_capture", bundle)
        v1.h(fragment).m()
    }
}
