/*
 * Forwards a fragment result: reads the retake flag and file Uri from the incoming bundle,
 * republishes them under camera_capture, then pops this screen.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import kotlin.jvm.internal.Lambda

internal class CameraResultListener(private val fragment: TorvenorVideoFragment): Lambda<Unit>(2), Function2<String, Bundle, Unit> {
    override fun invoke(p1: String, p2: Bundle) {
        val retake: Boolean = p2.getBoolean("retake")

        // API 33 added the typed getParcelable overload; older releases use the untyped one, and
        // both give null for a missing key.
        val fileUri: Uri? = if (Build.VERSION.SDK_INT >= 33) {
            p2.getParcelable("fileUri", Uri::class.java)
        } else {
            p2.getParcelable<Uri>("fileUri")
        }
        val bundle = bundleOf(
            "fileUri" to fileUri,
            "retake" to retake
        )
        fragment.setFragmentResult("camera_capture", bundle)
        fragment.findNavController().popBackStack()
    }
}
