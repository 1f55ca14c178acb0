/*
 * Runs the ML camera module's image step under Robolectric. open sets up the module's provider,
 * takes the KYC_ML intent from the registry, adds the step JSON and accept extras, and builds
 * whatever activity that intent names. The frames that analysis sees come from CameraFrames.give,
 * each bitmap paired with a face JSON string or null. run() advances the main looper in 100 ms
 * slices and sleeps between them so the analysis thread can post back. The activity field is set
 * by open and read by screen, view and tap, so open comes first in every test; @After unbinds the
 * camera between tests.
 */
package com.torvenor.kyc_ml

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraFrames
import androidx.camera.lifecycle.ProcessCameraProvider
import com.torvenor.digioimageprocess.cropper.CropImageOptions
import com.torvenor.digioimageprocess.cropper.CropResult
import com.torvenor.kyc_ml.mlkit.TorvenorMlCameraFragment
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The ML camera module's image step, opened through the registry's KYC_ML intent, over the camera stand-in's frames. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MlCameraImageTest {
    /**
     * The application used for the camera permission, the camera provider and the cache folder
     * that holds the crop result.
     */
    private val app = org.robolectric.RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    /**
     * The camera is granted before open, so the permission check passes as soon as the step
     * starts.
     */
    @Before
    fun allowTheCamera() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    /**
     * get() waits for the camera provider; unbinding keeps one test's bound use cases out of the
     * next.
     */
    @After
    fun unbindTheCamera() = ProcessCameraProvider.getInstance(app).get().unbindAll()

    private fun open(step: String) {
        // Loaded by name; setting up this provider is what puts the KYC_ML entry into the registry
        // read next.
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName("com.torvenor.kyc_ml.provider.KycMlCameraProvider") as Class<ContentProvider>)
        val caller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        // Both !! fail the test if no KYC_ML interface is registered or it gives no intent; caller
        // is a plain ComponentActivity passed to getModuleIntent.
        val intent = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(ModuleType.KYC_ML)!!.getModuleIntent(caller)!!
            .putExtra("cameraObject", step).putExtra("acceptType", arrayOf("image/*")).putExtra("captureEnabled", true)
        // The activity class comes from the intent's component, and screen() later casts the built
        // activity to MlCameraActivity.
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // Half a second of looper time lets the camera bind and the screen lay out before the draw
        // below.
        run(500)
        // The display draws the screen: the face frame is made while drawn.
        activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
    }

    /** The main looper runs for [millis] while the camera's analysis thread works. */
    private fun run(millis: Long) = repeat((millis / 100).toInt().coerceAtLeast(1)) {
        // Runs in 100 ms slices, at least one, so run(50) still idles once. run(1500) is 15
        // slices: 1.5 s of looper time, but only about 150 ms of real sleep for the analysis
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
    /**
     * single() fails unless exactly one TorvenorMlCameraFragment is attached.
     */
    private fun screen() = (activity as MlCameraActivity).supportFragmentManager.fragmentList.filterIsInstance<TorvenorMlCameraFragment>().single()
    private fun view(id: Int) = activity.requireViewById<View>(id)

    /** The user taps the view, which only an enabled view answers. */
    private fun tap(id: Int) = view(id).let { if (it.isEnabled) it.performClick() }.also { run(500) }

    /**
     * Five 480 x 640 frames that all carry the same faces value: null in the document test and
     * "[]" for no face.
     */
    private fun frames(faces: String?) = CameraFrames.give(List(5) { Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888) to faces })

    /** A face inside the frame, by the rule that the step checks. */
    private fun faceInside(): String {
        // The box is JSON [left, top, right, bottom]: four pixels inside the shape's left edge,
        // right offset and bottom offset, with a fixed top of 101.
        val shape = screen().shapeBoundingBox
        return """[{"box":[${shape.left.toInt() + 4},101,${(screen().shapeRightOffset - 4).toInt()},${(screen().shapeBottomOffset - 4).toInt()}]}]"""
    }

    /**
     * The preFaceDetect messages here are the texts the refusal test expects in the two message
     * views.
     */
    private val selfie = """{"type":"selfie","description":"Take a selfie","kycMessagingConstants":{"preFaceDetect":{"message1":"Keep your face in the frame","message2":"Look at the camera"}}}"""

    @Test
    fun aSelfieWithItsFaceInsideTheFrameIsCapturedAndReturned() {
        open(selfie)
        // The frames go in after open, and 1.5 s of looper time lets analysis see them before the
        // capture tap.
        frames(faceInside())
        run(1500)
        // For a selfie, capture and then use-this returns the photo directly, without the crop
        // screen that the document step opens.
        tap(R.id.capture_button)
        tap(R.id.btn_use_this)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("KYC_ML", result.getStringExtra("module"))
        val photo = result.getParcelableExtra<Uri>("mediaFileUri")!!
        // The returned URI is a file path whose file must not be empty.
        assertTrue(File(photo.path!!).length() > 0)
    }

    @Test
    fun withoutAFaceInTheFrameTheCaptureIsRefusedWithTheStepsMessageAndBackCancels() {
        open(selfie)
        // An empty face list leaves the capture refused: tap does nothing on a disabled button,
        // and the error layout shows the step's two messages with no retake layout.
        frames("[]")
        run(1500)
        tap(R.id.capture_button)

        assertFalse(view(R.id.capture_button).isEnabled)
        assertEquals(View.VISIBLE, view(R.id.torvenor_lnr_error).visibility)
        assertEquals("Keep your face in the frame", (view(R.id.torvenor_txt_message1) as TextView).text.toString())
        assertEquals("Look at the camera", (view(R.id.torvenor_txt_message2) as TextView).text.toString())
        assertEquals(View.GONE, view(R.id.lnr_retake_layout).visibility)
        assertFalse(activity.isFinishing)

        // Back cancels the step.
        (activity as MlCameraActivity).onBackPressedDispatcher.onBackPressed()
        // Back gives -1000 and the image-capture cancel message in the "bundle" extra.
        assertEquals(-1000, shadowOf(activity).resultCode)
        assertEquals("User cancelled image capture.", shadowOf(activity).resultIntent.getBundleExtra("bundle")!!.getString("message"))
    }

    @Test
    fun aDocumentIsCroppedAtFourToTwoAndAHalfAndReturnedAndRetakeClearsThePreview() {
        open("""{"type":"document","description":"Front of your PAN card"}""")
        // The document step captures without any face data, so half a second is enough before the
        // tap.
        frames(null)
        run(500)
        tap(R.id.capture_button)
        assertEquals(View.VISIBLE, view(R.id.lnr_retake_layout).visibility)

        // Retake hides the retake layout, shows capture again and clears outputUri, so the first
        // photo is no longer the one used.
        tap(R.id.btn_retake)
        assertEquals(View.GONE, view(R.id.lnr_retake_layout).visibility)
        assertEquals(View.VISIBLE, view(R.id.capture_button).visibility)
        assertNull(screen().mlCameraWorkFlowViewModel.outputUri)

        tap(R.id.capture_button)
        // For a document, use-this starts the crop activity for result instead of finishing.
        tap(R.id.btn_use_this)
        val crop = shadowOf(activity).nextStartedActivityForResult
        val bundle = crop.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")!!
        val options = bundle.getParcelable<CropImageOptions>("CROP_IMAGE_EXTRA_OPTIONS")!!
        // The options must fix the ratio at 4 : 2.5; fixAspectRatio is turned into 1f so all three
        // values compare in one list.
        assertEquals(listOf(4.0f, 2.5f, 1f), listOf(options.aspectRatioX, options.aspectRatioY, if (options.fixAspectRatio) 1f else 0f))
        // The crop's source is the photo that the view model holds as outputUri.
        assertEquals(screen().mlCameraWorkFlowViewModel.outputUri, bundle.getParcelable<Uri>("CROP_IMAGE_EXTRA_SOURCE"))

        val cropped = Uri.fromFile(File(app.cacheDir, "cropped.jpg"))
        // The URI from the crop result, not the original photo, is what reaches mediaFileUri.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", CropResult(cropped)))
        run(100)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(cropped, shadowOf(activity).resultIntent.getParcelableExtra<Uri>("mediaFileUri"))
    }
}
