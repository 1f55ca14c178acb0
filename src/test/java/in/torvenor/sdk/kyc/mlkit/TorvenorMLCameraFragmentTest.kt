/*
 * Drives the workflow's ML camera screen under Robolectric. Bitmaps paired with face-description
 * JSON are fed through CameraFrames.give, and the paused main looper is advanced by fixed amounts
 * so that detection, capture and compression get to run. The init block starts a workflow session
 * from Host and builds TorvenorActivity from the intent Host launched, so each test begins on the
 * WorkflowFragment and navigates or bridges from there. Photos are counted by their compressed_
 * files under cacheDir/torvenor. The camera provider belongs to the whole process, which is why it
 * is unbound after each test.
 */
package `in`.torvenor.sdk.kyc.mlkit

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraFrames
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.TorvenorWorkflowSession
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import `in`.torvenor.sdk.kyc.workflow.ui.WorkflowFragment
import `in`.torvenor.sdk.kyc.workflow.ui.WorkflowFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The workflow's ML camera over the camera stand-in's frames, whose face descriptions the detector stand-in reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [com.selmedor.origin.ShadowFdImageDecoder::class])
class TorvenorMLCameraFragmentTest {
    /**
     * The session's init takes an activity that is also a WorkflowResponseListener. The callbacks
     * are empty because these tests read outcomes from fragment results and cache files.
     */
    class Host : ComponentActivity(), WorkflowResponseListener {
        override fun onWorkflowSuccess(response: WorkflowResponse) {}
        override fun onWorkflowFailure(response: WorkflowResponse) {}
        override fun onGatewayEvent(gatewayEvent: GatewayEvent) {}
    }

    private val app = org.robolectric.RuntimeEnvironment.getApplication()
    /**
     * setup() takes the activity through create, start and resume, so it is already resumed when
     * the init block below runs (field initializers run first, in declaration order).
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()
    private lateinit var activity: TorvenorActivity

    init {
        // Granted before any camera screen exists, so binding the camera finds the permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        TorvenorWorkflowSession().apply {
            init(host, TorvenorConfig().apply { environment = TorvenorEnvironment.SANDBOX })
            // start launches TorvenorActivity for a result from host, and the next line reads that
            // launch back. Without this call there is no started intent, and dereferencing .intent
            // fails.
            start("DID-7", "user@example.com")
        }
        activity = Robolectric.buildActivity(TorvenorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        // Lets the first fragment transactions of the new activity settle before a test looks for
        // WorkflowFragment.
        run(100)
    }

    /** The camera is the process's: the next test binds it anew. */
    @After
    fun unbindTheCamera() = ProcessCameraProvider.getInstance(app).get().unbindAll()

    /**
     * idleFor moves the main looper's clock forward by millis and runs every task due within that
     * span. Work posted further ahead stays queued until a later call.
     */
    private fun run(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The display draws the screen (the camera screen's face frame is made while it is drawn). */
    private fun draw() = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /**
     * single() throws unless exactly one such fragment is in the activity's fragment manager, so
     * each use also asserts that the screen is there.
     */
    private fun workflow() = activity.supportFragmentManager.fragmentList.filterIsInstance<WorkflowFragment>().single()
    private fun camera() = activity.supportFragmentManager.fragmentList.filterIsInstance<TorvenorMLCameraFragment>().single()
    /** The user taps the view, which only an enabled view answers. */
    private fun tap(id: Int) = activity.requireViewById<View>(id).let { if (it.isEnabled) it.performClick() }.also { run(500) }
    /** The photos taken (each capture is kept, then compressed beside it). */
    private fun captures() = File(app.cacheDir, "torvenor").listFiles().orEmpty().filter { it.name.startsWith("compressed_") }

    /** Frames of a face inside the screen's frame (which the camera screen draws once laid out), with these head angles and looks. */
    private fun face(x: Float = 0f, y: Float = 0f, smile: Float = 0f, eyes: Float = 0.9f): String {
        // shapeBoundingBox comes from the laid-out camera screen, so callers must have called
        // draw() first.
        val shape = camera().shapeBoundingBox
        // Builds [left, top, right, bottom] as whole numbers. For example, a shape with right 900
        // and bottom 1260 gives right 900 / 1.8 - 4 = 496 and bottom 700 - 4 = 696. The top is
        // fixed at 101, and toInt truncates any fraction.
        val box = listOf(shape.left + 4, 101f, shape.right / 1.8f - 4, shape.bottom / 1.8f - 4).map { it.toInt() }
        // x and y are the head angles, smile is the smile value, and eyes sets both eye values.
        // The result is a one-face JSON array.
        return """[{"box":$box,"x":$x,"y":$y,"z":0,"smile":$smile,"leftEye":$eyes,"rightEye":$eyes}]"""
    }

    /**
     * Each description is repeated `each` times, each time with a new 480x640 bitmap. A null
     * description gives a frame with none. For example, frames(null, "[]", each = 5) queues 10
     * frames.
     */
    private fun frames(vararg faces: String?, each: Int = 3) =
        CameraFrames.give(faces.flatMap { f -> List(each) { Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888) to f } })

    /**
     * The camera is reached by navigating the workflow fragment's controller, and the chosen file
     * comes back as a fragment result under "camera_capture".
     */
    @Test
    fun aLivenessRunWhoseFramesTurnTheHeadAsAskedCapturesAndReturnsTheFile() {
        var result: Bundle? = null
        // Registered on the activity's fragment manager, which is the one the camera screen's
        // result reaches. The Bundle it receives carries "fileUri".
        activity.supportFragmentManager.setFragmentResultListener("camera_capture", activity) { _, bundle -> result = bundle }
        workflow().findNavController().navigate(WorkflowFragmentDirections.actionWorkflowToMlCamera(
            "Selfie", "", 0, 1, true, true, false, false, true, "", "", null))
        run(500)
        // Drawing after the 500 ms settle creates the face frame that face() reads.
        draw()

        // Facing the camera does none of the steps: no capture.
        frames(face())
        // Three frames facing the camera, with 1500 ms to process them.
        run(1500)
        assertTrue(captures().isEmpty())

        // The one step asked for (chosen at random) is among these moves; once it is done, a frame
        // facing the camera is captured.
        frames(face(eyes = 0.1f), face(smile = 0.9f), face(y = -30f), face(x = 12f), face(x = -12f), face(y = 30f), face())
        // 7 descriptions × 3 frames = 21 frames, with 4000 ms for detection, capture and
        // compression.
        run(4000)
        assertEquals(1, captures().size)

        // The screen goes on to the user's own capture, which is returned.
        tap(R.id.capture_button)
        tap(R.id.btn_use_this)
        // result!! fails if no fragment result came back. The file is read from the Uri's path.
        val file = (result!!.get("fileUri") as Uri).path!!
        assertTrue(file, File(file).length() > 0)
        // After "use this" the camera fragment has left the fragment manager.
        assertTrue(activity.supportFragmentManager.fragmentList.none { it is TorvenorMLCameraFragment })
    }

    /**
     * Two presses in a row, made before the looper runs, must each leave an original photo and its
     * compressed copy.
     */
    @Test
    fun twoQuickDocumentCapturesKeepAFileEach() {
        workflow().findNavController().navigate(WorkflowFragmentDirections.actionWorkflowToMlCamera(
            "", "", 1, 1, false, false, false, false, true, "", "", null))
        run(500)
        draw()
        // Three frames with no description, so the camera is delivering frames before the capture
        // button is pressed.
        frames(null)
        run(500)

        // Two taps before the first photo is saved.
        activity.requireViewById<View>(R.id.capture_button).apply { performClick(); performClick() }
        run(500)
        // Originals are the files without the compressed_ prefix.
        val photos = File(app.cacheDir, "torvenor").list()!!.filterNot { it.startsWith("compressed_") }
        assertEquals(2, photos.size)
        // Each original has a compressed_ file of the same name, and there are no extra compressed
        // files.
        assertEquals(photos.map { "compressed_$it" }.toSet(), captures().map { it.name }.toSet())
        assertTrue(captures().all { it.length() > 0 })
    }

    /**
     * Here the camera is opened the way the page opens it: startNativeCamera over the bridge, then
     * the file chooser, with no navigation by the test.
     */
    @Test
    fun framesWithoutAFaceNeverCapture() {
        val received = mutableListOf<List<Uri>?>()
        val screen = workflow()
        val bridge = shadowOf(screen.binding!!.webView as WebView).getJavascriptInterface("androidKycListener")
        // The bridge method is found and called by reflection, with the JSON string the page would
        // send.
        bridge.javaClass.getMethod("startNativeCamera", String::class.java).invoke(bridge, """{"type":"selfie","title":"Selfie"}""")
        // The callback records whatever reaches the page, so an empty list means the page received
        // nothing.
        screen.onShowFileChooser(ValueCallback { received += it?.toList() }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = true
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        run(500)
        draw()
        // Five frames with no description and five with an empty face list, ten frames in total.
        frames(null, "[]", each = 5)
        run(1500)

        tap(R.id.capture_button)
        // The button stays disabled, so tap() above did not click it.
        assertFalse(camera().view!!.requireViewById<View>(R.id.capture_button).isEnabled)
        assertTrue(captures().isEmpty())
        assertTrue(received.isEmpty())
    }
}
