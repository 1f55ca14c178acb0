package com.torvenor.kyc_ml.mlkit

import android.graphics.ImageDecoder

import `in`.torvenor.sdk.kyc.mlkit.TorvenorCameraXHelper

internal class ImageHeaderListener(private val type: Int) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source
    ) {
        // Type 0 forces a software allocator and a mutable bitmap, since hardware bitmaps cannot
        // be mutable. Other types defer to TorvenorCameraXHelper.
        when (type) {
            0 -> {
                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE)
                decoder.isMutableRequired = true
            }
            else -> TorvenorCameraXHelper.configureDecoder(decoder, info, source)
        }
    }
}
