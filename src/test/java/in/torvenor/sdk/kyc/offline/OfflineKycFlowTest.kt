/*
 * Runs the standalone offline eKYC session end to end under Robolectric. TorvenorOkycSession,
 * started from TorvenorSessionsTest.Host, launches TorvenorActivity. The tests then play the
 * page's part by calling the UIDAIListener bridge and the OfflineKycWebView callbacks directly,
 * idling the main looper after each step. When the activity finishes, its result code and intent
 * are handed back to the host with receiveResult. The host's single recorded call then gives the
 * name of the listener method and the OKycResponse.
 */
package `in`.torvenor.sdk.kyc.offline

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.kyc.TorvenorOkycSession
import `in`.torvenor.sdk.kyc.TorvenorSessionsTest
import `in`.torvenor.sdk.kyc.databinding.AadhaarScreenBinding
import `in`.torvenor.sdk.kyc.databinding.OtpScreenBinding
import `in`.torvenor.sdk.kyc.databinding.ShareCodeScreenBinding
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse
import `in`.torvenor.sdk.kyc.offline.ui.AadhaarScreen
import `in`.torvenor.sdk.kyc.offline.ui.OfflineKycFragment
import `in`.torvenor.sdk.kyc.offline.ui.OfflineKycWebView
import `in`.torvenor.sdk.kyc.offline.ui.OtpScreen
import `in`.torvenor.sdk.kyc.offline.ui.ShareCodeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.GZIPInputStream
import kotlin.concurrent.thread

/** The standalone offline eKYC as a host runs it: the UIDAI page played through UIDAIListener and the page callbacks, the native screens, and the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineKycFlowTest {
    /**
     * The host is both the launching activity and the listener whose calls finish() reads from
     * host.calls.
     */
    private val host = Robolectric.buildActivity(TorvenorSessionsTest.Host::class.java).setup().get()

    /**
     * With the default of 0 this runs only the work due now. idle(4) also moves the clock forward
     * four seconds.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun start(): Pair<android.content.Intent, TorvenorActivity> {
        TorvenorOkycSession().apply {
            // host is passed both as the first and as the third argument of init.
            init(host, TorvenorConfig().apply { environment = TorvenorEnvironment.SANDBOX }, host)
            start()
        }
        // The intent the session started for a result. finish() returns the activity's result
        // against this same intent.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        return started to Robolectric.buildActivity(TorvenorActivity::class.java, started).setup().get().also { idle() }
    }

    /**
     * The native screens and the page are children of the single OfflineKycFragment, not of the
     * activity.
     */
    private fun screens(activity: TorvenorActivity) =
        activity.supportFragmentManager.fragmentList.filterIsInstance<OfflineKycFragment>().single().childFragmentManager.fragmentList

    private fun page(activity: TorvenorActivity) = screens(activity).filterIsInstance<OfflineKycWebView>().single()

    /**
     * Looks up the method by name alone, so single() throws if the name is missing or overloaded.
     * Arguments are passed as nullable strings, and the looper is idled so that work posted to the
     * main thread runs.
     */
    private fun uidai(activity: TorvenorActivity, method: String, vararg args: String?) {
        val bridge = shadowOf(page(activity).binding!!.webView as WebView).getJavascriptInterface("UIDAIListener")
        bridge.javaClass.methods.single { it.name == method }.invoke(bridge, *args)
        idle()
    }

    /**
     * Only the URL is meant to matter to the interceptor here. The other fields carry fixed
     * values.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * receiveResult delivers the finished activity's result to host. single() requires exactly one
     * listener call, and the cast fails if its response is not an OKycResponse.
     */
    private fun finish(started: android.content.Intent, activity: TorvenorActivity): Pair<String, OKycResponse> {
        assertTrue(activity.isFinishing)
        shadowOf(host).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        val (name, response) = host.calls.single()
        return name to response as OKycResponse
    }

    @Test
    fun thePageFlowFromTheCaptchaToTheDownloadedFileEndsInSuccess() {
        val (started, activity) = start()
        // A 50x20 JPEG at quality 90, sent to setCaptcha below as a base64 data URL.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The captcha request is intercepted before setCaptcha arrives. No WebView is passed.
        page(activity).shouldInterceptRequest(request("https://tathya.uidai.gov.in/generateCaptcha"), null)
        uidai(activity, "setCaptcha", "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP))

        // Bound to the screen's existing view, so the asserts read the views the fragment shows.
        val aadhaar = AadhaarScreenBinding.bind(screens(activity).filterIsInstance<AadhaarScreen>().single().view!!)
        assertNotNull(aadhaar.captcha.drawable)
        // The same 12-digit number that OfflineKycInputTest shows passing the Aadhaar check.
        aadhaar.aadhaarEt.setText("234567890124")
        aadhaar.captchaEt.setText("x7Kp2")
        idle()
        aadhaar.proceedButton.performClick()
        // A null first argument and the OTP-sent text in the second move the flow on to the OTP
        // screen.
        uidai(activity, "messageChange", null, "Successfully Generated One Time Password (OTP)")

        val otp = OtpScreenBinding.bind(screens(activity).filterIsInstance<OtpScreen>().single().view!!)
        otp.otpInput.setText("123456")
        idle()
        assertTrue(otp.proceedButton.isEnabled)
        otp.proceedButton.performClick()
        uidai(activity, "buttonClicked", "offline ekyc")

        val shareCode = ShareCodeScreenBinding.bind(screens(activity).filterIsInstance<ShareCodeScreen>().single().view!!)
        // The share code is set from the page, which enables proceed.
        uidai(activity, "shareCode", "4821")
        assertTrue(shareCode.proceedButton.isEnabled)
        shareCode.proceedButton.performClick()
        val xml = "<OfflinePaperlessKyc referenceId=\"0124\"/>"
        // The XML arrives as a base64 data URL with mime type text/plain and content length 0.
        page(activity).onDownloadStart("data:text/plain;base64," + Base64.encodeToString(xml.toByteArray(), Base64.NO_WRAP), null, null, "text/plain", 0)
        idle()

        val (name, response) = finish(started, activity)
        // response.message is the failure message, so a wrong listener name shows what the
        // response said.
        assertEquals(response.message, "onOKycSuccess", name)
        assertEquals("4821", response.shareCode)
        // The file named by aadhaarXML holds the downloaded XML gzip-compressed.
        assertEquals(xml, GZIPInputStream(File(response.aadhaarXML!!.path!!).inputStream()).reader().readText())
    }

    /**
     * messageChange is called on a separate thread and joined, and only then is the main looper
     * idled. The listener must then have run on the main looper's thread.
     */
    @Test
    fun theOtpLimitReportedOnThePagesThreadReachesTheResultListenerOnTheMainThread() {
        val (_, activity) = start()
        var result: Pair<Thread, Bundle>? = null
        activity.supportFragmentManager.setFragmentResultListener("torvenor_result", activity) { _, bundle -> result = Thread.currentThread() to bundle }
        val bridge = shadowOf(page(activity).binding!!.webView as WebView).getJavascriptInterface("UIDAIListener")
        val message = "Exceeded maximum OTP generation limit. Please try again in 24 hours."
        // Here the message is the first argument and null the second, the reverse of the OTP-sent
        // call above.
        thread { bridge.javaClass.methods.single { it.name == "messageChange" }.invoke(bridge, message, null) }.join()
        idle()

        assertEquals(Looper.getMainLooper().thread, result!!.first)
        // The fragment result carries failure code 1002 and the page's message unchanged.
        assertEquals(listOf<Any?>(1002, message), listOf(result!!.second.getInt("response_code"), result!!.second.getString("message")))
    }

    /**
     * After the second load error, each followed by four seconds of clock, the activity has
     * finished with failure code 1002.
     */
    @Test
    fun aPageThatKeepsFailingClosesWithTheFailureCode() {
        val (started, activity) = start()
        repeat(2) {
            page(activity).onReceivedError(-2, "net::ERR_NAME_NOT_RESOLVED", "https://myaadhaar.uidai.gov.in")
            idle(4)
        }
        val (name, response) = finish(started, activity)
        assertEquals("onOKycFailure", name)
        assertEquals(1002, response.errorCode)
    }
}
