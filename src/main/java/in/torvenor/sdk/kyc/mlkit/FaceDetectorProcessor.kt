/*
 * Plugs ML Kit face detection into VisionProcessorBase. detectInImage starts detection on an
 * image. onSuccess forwards the faces to TorvenorCallbacks and draws one FaceGraphic per face.
 * onFailure logs the error and reports it through onFaceModuleLoadFailur. The detector is built
 * once in init and closed in stop, so no detection should start after stop.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks

class FaceDetectorProcessor(
    context: Context,
    detectorOptions: FaceDetectorOptions?
): VisionProcessorBase<List<Face>>(context) {

    private val detector: FaceDetector

    init {
        // Null options fall back to accurate mode with all landmarks and classifications, tracking
        // on, and faces as narrow as a tenth of the image width.
        val options = detectorOptions ?:
        FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.1f)
            .enableTracking()
            .build()
        detector = FaceDetection.getClient(options)
    }

    override fun onFailure(e: Exception) {
        Log.e("Torvenor", "Face detection failed $e")
        TorvenorCallbacks.getInstance().onFaceModuleLoadFailur()
    }

    override fun stop() {
        super.stop()
        detector.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Face>> {
      return  detector.process(image)

    }

    override fun onSuccess(
        faces: List<Face>,
        graphicOverlay: GraphicOverlay
    ) {
        TorvenorCallbacks.getInstance().faceDetected(faces)
        for (face in faces) {
            graphicOverlay.add(FaceGraphic(graphicOverlay, face))
        }
    }

    companion object
}
