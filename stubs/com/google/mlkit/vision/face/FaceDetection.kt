// Stand-in for ML Kit face detection (AAR; its model is not served as a jar): FaceDetection and
// FaceDetector. The detector finds no face in pixels: it reports the faces that the image's input
// describes (InputImage's face description, given with the image by whoever made the frame), kept
// when at least minFaceSize of the image wide, with the probabilities only when classification is on.
package com.google.mlkit.vision.face

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import org.json.JSONArray
import org.json.JSONException

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) : AutoCloseable {
    private var closed = false

    fun process(image: InputImage): Task<List<Face>> {
        val source = TaskCompletionSource<List<Face>>()
        if (closed) {
            source.setException(MlKitException("This detector is already closed!", MlKitException.UNAVAILABLE))
            return source.getTask()
        }
        try {
            source.setResult(faces(image))
        } catch (e: JSONException) {
            source.setException(MlKitException("Invalid face description: ${e.message}", MlKitException.INVALID_ARGUMENT))
        }
        return source.getTask()
    }

    /** The description: a JSON list of {"box":[left,top,right,bottom],"x","y","z","smile","leftEye","rightEye"}. */
    private fun faces(image: InputImage): List<Face> {
        val described = JSONArray(image.faceDescription ?: return emptyList())
        val classify = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL
        return (0 until described.length()).map { described.getJSONObject(it) }.map { face ->
            val box = face.getJSONArray("box")
            fun probability(name: String) = if (classify && face.has(name)) face.getDouble(name).toFloat() else null
            Face(
                Rect(box.getInt(0), box.getInt(1), box.getInt(2), box.getInt(3)),
                face.optDouble("x", 0.0).toFloat(), face.optDouble("y", 0.0).toFloat(), face.optDouble("z", 0.0).toFloat(),
                probability("smile"), probability("leftEye"), probability("rightEye"),
                if (options.isTrackingEnabled) face.optInt("id", 0) else null,
            )
        }.filter { it.boundingBox.width() >= options.minFaceSize * image.width }
    }

    override fun close() {
        closed = true
    }
}
