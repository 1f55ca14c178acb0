package com.torvenor.kyc_native_camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The image compressor that NativeCameraFragment sends each picked or taken image through before
 * it goes back: the image, scaled down by powers of two until it fits [maxWidth] x [maxHeight],
 * is written as a JPEG of [quality] into the cache's "compressed" folder under the source's name.
 */
class ImageCompressor(context: Context) {
    var maxWidth = 1280
    var maxHeight = 1280
    var quality = 80
    private val destination = File(context.cacheDir, "compressed")

    /** Throws when the file is missing or is no image; the caller then keeps the original. */
    @Throws(IOException::class)
    fun compress(source: File?): File {
        if (source == null || !source.isFile) throw IOException("No image file: $source")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sampleSize = 1
        while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2
        }
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IOException("Not an image: $source")
        destination.mkdirs()
        val target = File(destination, source.nameWithoutExtension + ".jpg")
        FileOutputStream(target).use {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)) throw IOException("Could not write $target")
        }
        return target
    }
}
