/*
 * Checks the face detector that processes camera frames: what it reports, and what happens when
 * detection fails or the processor is stopped. Frame builds a 480x640 ImageProxy whose bitmap is
 * handed to InputImage.describe with a face description, and records whether the processor closed
 * it. Each test instance registers its own listener on the shared TorvenorCallbacks singleton, so
 * the listener from the newest instance receives the faces. process() submits a frame and then
 * idles the main looper, so results that are delivered there are counted before the asserts run.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import `in`.torvenor.sdk.kyc.callback.TorvenorCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The face detector on camera frames: what it finds reaches the host's face listener and the overlay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceDetectorProcessorTest {
    private class Frame(faces: String?) : ImageProxy {
        private val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).also { InputImage.describe(it, faces) }
        /**
         * Set by close(), so tests can check that the processor releases every frame it is given.
         */
        var closed = false
        override val width = 480
        override val height = 640
        override val format = 1
        override val imageInfo = object : ImageInfo { override val rotationDegrees = 0 }
        override fun toBitmap() = bitmap
        override fun close() { closed = true }
    }

    private val found = mutableListOf<List<Face>>()
    private var loadFailures = 0
    private val context = org.robolectric.RuntimeEnvironment.getApplication()
    private val overlay = GraphicOverlay(context, null)
    private val processor = FaceDetectorProcessor(context, null)

    /**
     * The registration replaces any listener from an earlier test instance on the shared
     * singleton.
     */
    init {
        TorvenorCallbacks.getInstance().listenFaceDetection(object : TorvenorCallbacks.TorvenorFaceListener {
            override fun faceDetected(faces: List<Face>) { found += faces }
            override fun onFaceModuleLoadFailur() { loadFailures++ }
        })
    }

    private fun process(frame: Frame): Frame {
        processor.processImageProxy(frame, overlay)
        shadowOf(Looper.getMainLooper()).idle()
        return frame
    }

    @Test
    fun theFacesThatAFrameShowsReachTheListenerAndTheOverlay() {
        // The first face's y of -31 becomes headEulerAngleY, and smile and the eye values become
        // the probabilities.
        val frame = process(Frame("""[{"box":[100,120,300,360],"x":2,"y":-31,"z":1,"smile":0.9,"leftEye":0.8,"rightEye":0.7},{"box":[0,0,20,20]}]"""))

        val face = found.single().single() // the 20 px face is under a tenth of the frame's width
        assertEquals(listOf(100, 120, 300, 360), face.boundingBox.run { listOf(left, top, right, bottom) })
        assertEquals(listOf(-31f, 0.9f, 0.8f, 0.7f), listOf(face.headEulerAngleY, face.smilingProbability, face.leftEyeOpenProbability, face.rightEyeOpenProbability))
        // One overlay graphic is drawn, for the one face that was kept.
        assertEquals(1, overlay.graphicCount)
        assertTrue(frame.closed)

        // A frame with no face description still reports an empty list to the listener and clears
        // the overlay.
        process(Frame(null))
        assertEquals(emptyList<Face>(), found[1])
        assertEquals(0, overlay.graphicCount)
    }

    @Test
    fun aFailedDetectionReportsTheFaceModuleAndAStoppedProcessorHandsNothingOn() {
        // Unparseable face data counts one module load failure and reports no faces, and the frame
        // is still closed.
        assertTrue(process(Frame("not a face list")).closed)
        assertEquals(listOf(1, 0), listOf(loadFailures, found.size))

        // After stop(), a frame with a valid face is still closed, but neither counter moves.
        processor.stop()
        assertTrue(process(Frame("""[{"box":[100,120,300,360]}]""")).closed)
        assertEquals(listOf(1, 0), listOf(loadFailures, found.size))
    }
}
