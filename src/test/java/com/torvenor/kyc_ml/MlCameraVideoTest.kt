/*
 * Runs the ML camera module's video step under Robolectric. open takes the KYC_ML intent from the
 * registry with the step JSON, builds the activity it names and makes its window visible. The
 * record fragment then goes through the permission screen, recording, preview, submit or cancel,
 * and each path ends with its own result code. The step JSON's type and video_length set what the
 * record and preview screens show. until() advances looper time in 100 ms slices while the
 * camera's analysis thread runs on real time.
 */
package com.torvenor.kyc_ml

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewRootImpl
import androidx.camera.core.CameraFrames
import androidx.fragment.app.Fragment
import com.torvenor.kyc_ml.video.TorvenorPreviewVideoFragment
import com.torvenor.kyc_ml.video.VideoRecordFragment
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The ML camera module's video step: registration, recording from the camera's frames, preview, submit and cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MlCameraVideoTest {
    private val app = org.robolectric.RuntimeEnvironment.getApplication()

    @Before
    fun camera() {
        // Camera and audio are granted up front, yet the module still starts its permission
        // screen, which two of the tests answer through permissionsAnswer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Three 64 x 48 frames, each paired with null face data, given before any activity opens.
        CameraFrames.give(List(3) { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888) to null })
    }

    /** The module as the web screen opens it: the registered KYC_ML intent with the step's extras. */
    private fun open(step: String): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName("com.torvenor.kyc_ml.provider.KycMlCameraProvider") as Class<ContentProvider>)
        val caller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        val intent = AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(ModuleType.KYC_ML)!!.getModuleIntent(caller)!!
            .putExtra("cameraObject", step).putExtra("acceptType", arrayOf("video/*")).putExtra("captureEnabled", true)
        @Suppress("UNCHECKED_CAST")
        return (Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)).setup()
            .also {
                // The window shows, as the system makes it visible (the chronometer runs only then).
                (it.get().window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
                // Runs the work posted by the visibility change before the test reads the
                // fragments.
                shadowOf(Looper.getMainLooper()).idle()
            }
    }

    /**
     * Picks the last fragment that has a view, so after recording ends this gives the preview
     * fragment rather than the record one; null if no fragment has a view.
     */
    private fun screen(activity: Activity): Fragment? =
        (activity as MlCameraActivity).supportFragmentManager.fragmentList.lastOrNull { it.view != null }

    /** The main looper runs on while the camera's analysis thread works, until [done] holds. */
    private fun until(done: () -> Boolean) {
        // At most 200 slices, 20 s of looper time and about 1 s of real sleep, before failing with
        // "timed out". The check runs before each slice, so a condition that already holds costs
        // no time.
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /**
     * Asserts that the module started the permissions activity by class name, then answers it with
     * the given code and data as that activity would.
     */
    private fun permissionsAnswer(activity: Activity, resultCode: Int, data: Intent?) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.torvenor.torvenor_permissions.PermissionsActivity", request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, resultCode, data)
    }

    @Test
    fun aRecordingStopsAtItsLengthAndTheSubmitReturnsItsUri() {
        val activity = open("""{"type":"otp_none","video_length":2}""").get()
        val recording = screen(activity) as VideoRecordFragment
        // RESULT_OK with no data lets the recording go ahead.
        permissionsAnswer(activity, Activity.RESULT_OK, null)

        // A face frame starts the recording; the chronometer stops it at the step's length.
        until { recording.isRecording }
        assertEquals(View.VISIBLE, recording.videoFragmentBinding.fabstopVideo.visibility)
        // video_length 2 shows as the total /00:02 next to the chronometer.
        assertEquals("/00:02", recording.videoFragmentBinding.txtChronometerTotal.text.toString())
        // Waits for the switch to the preview fragment, which follows once the two seconds have
        // run.
        until { screen(activity) is TorvenorPreviewVideoFragment }
        // outputUri is read from the record fragment's view model after the switch, and its file
        // must hold the recording.
        val uri = recording.mlCameraWorkFlowViewModel.outputUri
        val file = File(uri.path!!)
        assertTrue(file.length() > 0)
        val preview = screen(activity) as TorvenorPreviewVideoFragment
        // With otp_none, the preview hides its OTP layout.
        assertEquals(View.GONE, preview.binding.torvenorLnrPrevOtp.visibility)

        // Submit finishes with RESULT_OK, the same URI and module KYC_ML, the same shape as the
        // image step's result.
        preview.binding.submitVideo.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(uri, shadowOf(activity).resultIntent.getParcelableExtra<Uri>("mediaFileUri"))
        assertEquals("KYC_ML", shadowOf(activity).resultIntent.getStringExtra("module"))
    }

    @Test
    fun anOtpTextStepShowsTheOtpAndBackCancelsWith1002() {
        // The permission screen is left unanswered here; the OTP views are already filled from the
        // step JSON's otp and otpText.
        val activity = open("""{"type":"otp_text","otp":"4821","kycMessagingConstants":{"otpText":"Read the number aloud"}}""").get()
        val binding = (screen(activity) as VideoRecordFragment).videoFragmentBinding
        assertEquals(View.VISIBLE, binding.txtOtpTorvenor.visibility)
        assertEquals("4821", binding.txtOtpTorvenor.text.toString())
        assertEquals("Read the number aloud", binding.txtCallOtp.text.toString())

        (activity as MlCameraActivity).onBackPressedDispatcher.onBackPressed()
        // Back ends the step with 1002 as the result code and again as response_code and
        // error_code in the bundle, unlike the image step's -1000.
        assertTrue(activity.isFinishing)
        assertEquals(1002, shadowOf(activity).resultCode)
        val bundle = shadowOf(activity).resultIntent.getBundleExtra("bundle")!!
        assertEquals(listOf(1002, 1002, "User cancelled video capture"), listOf(bundle.getInt("response_code"), bundle.getInt("error_code"), bundle.getString("message")))
    }

    @Test
    fun deniedPermissionsEndTheStepWith1008() {
        val activity = open("""{"type":"otp_none"}""").get()
        // A cancelled answer carrying a permissions string ends the step with 1008, copying that
        // string into the bundle with an empty failing_url.
        permissionsAnswer(activity, Activity.RESULT_CANCELED, Intent().putExtra("permissions", "{android.permission.CAMERA=false}"))
        assertTrue(activity.isFinishing)
        assertEquals(1008, shadowOf(activity).resultCode)
        val bundle: Bundle = shadowOf(activity).resultIntent.getBundleExtra("bundle")!!
        assertEquals(listOf("{android.permission.CAMERA=false}", ""), listOf(bundle.getString("permissions"), bundle.getString("failing_url")))
    }
}
