// Stand-in for ML Kit vision common (AAR): InputImage, an image for a detector. A frame's face
// description (see FaceDetection.kt) goes with its bitmap: the camera stand-in, or a test, gives it
// with describe(bitmap, json) before the bitmap is handed to fromBitmap.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import java.util.Collections
import java.util.WeakHashMap

class InputImage private constructor(val bitmapInternal: Bitmap, val rotationDegrees: Int, val faceDescription: String?) {
    val width: Int get() = if (rotationDegrees % 180 == 0) bitmapInternal.width else bitmapInternal.height
    val height: Int get() = if (rotationDegrees % 180 == 0) bitmapInternal.height else bitmapInternal.width

    companion object {
        private val descriptions = Collections.synchronizedMap(WeakHashMap<Bitmap, String>())

        // The description of the camera frame last read on this thread (ImageProxy.planes), for a
        // bitmap that an analyzer made from that frame's pixels.
        private val carried = ThreadLocal<String?>()

        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(bitmap, rotationDegrees, descriptions[bitmap] ?: carried.get())

        /** Stand-in only: bitmaps made on this thread from [frame]'s pixels show its faces. */
        @JvmStatic
        fun carryFrom(frame: Bitmap) = carried.set(descriptions[frame])

        /** Stand-in only: the faces that [bitmap] shows, as FaceDetector reads them. */
        @JvmStatic
        fun describe(bitmap: Bitmap, faces: String?) {
            descriptions[bitmap] = faces
        }
    }
}
