/*
 * Takes the ready camera provider, stores it on the fragment, then binds the use cases and sets up
 * the preview, in that order.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.annotation.SuppressLint
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Observer

internal class CameraProviderObserver(
    private val fragment: TorvenorVideoFragment
) : Observer<ProcessCameraProvider> {

    @SuppressLint("UnsafeOptInUsageError")
    override fun onChanged(cameraProvider: ProcessCameraProvider) {
        fragment.cameraProvider = cameraProvider
        fragment.bindUseCases()
        fragment.setupPreview()

    }
}
