/*
 * Drives the SDK's video step under Robolectric. A host activity starts a workflow session, and
 * the web view bridge of the TorvenorActivity that opens asks for the native camera. A file
 * chooser request then opens TorvenorVideoFragment. Recording leads to
 * TorvenorVideoPreviewFragment. Its retake returns to a fresh recording screen without answering
 * the page, and its submit hands the recorded file to the chooser callback. The second test checks
 * that the preview keeps a single progress loop on its handler and stops it when the fragment is
 * removed.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewRootImpl
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraFrames
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.TorvenorWorkflowSession
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import `in`.torvenor.sdk.kyc.workflow.ui.WorkflowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The workflow's video step on the SDK's own screens: record, preview, retake, and the file back to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TorvenorVideoFragmentTest {
    /**
     * Host is handed to the session's init as a ComponentActivity that also implements
     * WorkflowResponseListener. Its callbacks stay empty because the test reads the outcome from
     * the file chooser callback instead.
     */
    class Host : ComponentActivity(), WorkflowResponseListener {
        override fun onWorkflowSuccess(response: WorkflowResponse) {}
        override fun onWorkflowFailure(response: WorkflowResponse) {}
        override fun onGatewayEvent(gatewayEvent: GatewayEvent) {}
    }

    private val app = org.robolectric.RuntimeEnvironment.getApplication()

    /**
     * The visible screen is taken to be the last fragment that has a view and is not the
     * NavHostFragment, so each navigation shows up here as a different fragment.
     */
    private fun screen(activity: TorvenorActivity): Fragment? =
        activity.supportFragmentManager.fragmentList.lastOrNull { it.view != null && it !is androidx.navigation.fragment.NavHostFragment }

    /** The main looper runs on while the camera's analysis thread works, until [done] holds. */
    private fun until(done: () -> Boolean) {
        // Each round gives the looper 100 ms of virtual time plus 5 ms of real sleep for the
        // analysis thread. After 200 rounds, about 20 s of looper time, it fails.
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    private fun record(activity: TorvenorActivity): TorvenorVideoPreviewFragment {
        // The record button is clicked only once the fragment's videoCapture is set. record
        // returns after the preview has replaced the recording screen.
        until { (screen(activity) as? TorvenorVideoFragment)?.videoCapture != null }
        screen(activity)!!.view!!.requireViewById<View>(R.id.fabRecordVideo).performClick()
        until { screen(activity) is TorvenorVideoPreviewFragment }
        return screen(activity) as TorvenorVideoPreviewFragment
    }

    @Test
    fun theVideoStepRecordsPreviewsRetakesAndReturnsTheFileToThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // CameraFrames.give receives three 64 by 48 bitmaps, each paired with null, before any
        // camera screen opens.
        CameraFrames.give(List(3) { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888) to null })
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        TorvenorWorkflowSession().apply {
            init(host, TorvenorConfig().apply { environment = TorvenorEnvironment.SANDBOX })
            // start launches TorvenorActivity for result from the host. The next line takes that
            // intent from the host's shadow and builds the activity with it.
            start("DID-7", "user@example.com")
        }
        val activity = Robolectric.buildActivity(TorvenorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        (activity.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        // This runs after the window is marked visible by hand, so the workflow fragment is on
        // screen and its web view binding can be read.
        shadowOf(Looper.getMainLooper()).idle()
        val workflow = screen(activity) as WorkflowFragment
        val bridge = shadowOf(workflow.binding!!.webView as WebView).getJavascriptInterface("androidKycListener")
        // The page reaches native code through the JavaScript interface named androidKycListener,
        // and the method is called by reflection with a JSON request. The OTP 4821 sent here is
        // what the video screen shows below.
        bridge.javaClass.getMethod("startNativeCamera", String::class.java)
            .invoke(bridge, """{"method":"otp_text","otp":"4821","video_length":1,"kycMessagingConstants":{"otpText":"Read the number aloud"}}""")
        val received = mutableListOf<List<Uri>?>()
        // The callback adds each list of URIs it receives, and a null becomes a null entry. The
        // request asks for video with capture enabled, and the test expects this to open
        // TorvenorVideoFragment.
        workflow.onShowFileChooser(ValueCallback { received += it?.toList() }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("video/*")
            override fun isCaptureEnabled() = true
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        shadowOf(Looper.getMainLooper()).idle()
        val video = screen(activity) as TorvenorVideoFragment
        assertEquals("4821", video.view!!.requireViewById<TextView>(R.id.txt_otp_torvenor).text.toString())

        // A retake goes back to the workflow, which opens the recording again; the page still waits.
        val first = screen(activity)
        // first was kept so the check below can show that the retake builds a new recording
        // fragment rather than reusing the old one.
        record(activity).retakeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen(activity) is TorvenorVideoFragment && screen(activity) !== first)
        // Nothing has been delivered yet, because a retake must not answer the page.
        assertEquals(emptyList<List<Uri>?>(), received)

        val preview = record(activity)
        // The preview shows the OTP text from the request with an OTP prefix.
        assertEquals("OTP 4821", preview.otpText.text.toString())
        val file = preview.argsProvider.value.filePath
        preview.submitButton.performClick()
        until { screen(activity) is WorkflowFragment }
        // Submit delivers exactly one list, holding the recorded file's URI, and returns to the
        // workflow. The file on disk is not empty.
        assertEquals(listOf(listOf(file)), received)
        assertTrue(File(file.path!!).length() > 0)
    }

    @Test
    fun thePreviewKeepsOneProgressLoopAndEndsItWithItsView() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val preview = TorvenorVideoPreviewFragment().apply {
            // The file URI points into the cache directory, and the test writes nothing there. The
            // otp and otpType arguments are null.
            arguments = bundleOf("filePath" to Uri.fromFile(File(app.cacheDir, "clip.mp4")), "otp" to null, "otpType" to null)
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, preview).commit()
        // The video view's prepared listener is taken from its shadow and called directly, so
        // playback never has to start.
        val prepared = shadowOf(preview.video_view).onPreparedListener
        prepared.onPrepared(MediaPlayer())
        // The handler and runnable are kept from the first prepare, because a later prepare may
        // replace both.
        val firstLoop = preview.handler to preview.runnable

        // Prepared again, as after the background: the first loop stops.
        prepared.onPrepared(MediaPlayer())
        // After the second prepare the old pair has no pending callback while the current pair
        // does, so only one loop runs.
        assertFalse(firstLoop.first.hasCallbacks(firstLoop.second))
        assertTrue(preview.handler.hasCallbacks(preview.runnable))

        // The user leaves the screen.
        host.supportFragmentManager.beginTransaction().remove(preview).commit()
        // Removing the fragment clears the current loop too.
        assertFalse(preview.handler.hasCallbacks(preview.runnable))
    }
}
