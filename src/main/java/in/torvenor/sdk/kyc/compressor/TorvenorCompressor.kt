package `in`.torvenor.sdk.kyc.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

/**
 * Re-compresses a captured photo: the image scaled down to at most [MAX_SIDE] pixels on its longer
 * side and written as a JPEG at [QUALITY] to a new file beside it (compressed_<name>).
 */
class TorvenorCompressor(private val context: Context) {

    fun compressToFile(file: File?): File {
        val source = file ?: throw IOException("No image to compress")
        val bitmap = BitmapFactory.decodeFile(source.path) ?: throw IOException("Cannot decode ${source.path}")
        val scale = MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else bitmap
        val target = File(source.parentFile ?: context.cacheDir, "compressed_" + source.name)
        target.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return target
    }

    companion object {
        const val MAX_SIDE = 1280
        const val QUALITY = 80
    }
}
