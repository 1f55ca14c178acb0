/*
 * Drives WorkflowFragment inside TorvenorActivity as TorvenorWorkflowSession starts it. Each test
 * calls the fragment's androidKycListener bridge by reflection. It then checks what reaches the
 * Host listener, what the fragment launches, and what it loads or evaluates in its web view.
 * Outcomes travel from TorvenorActivity's result intent to Host through receiveResult. For that
 * reason finish() is only called once the fragment has made the activity finish.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.os.bundleOf
import android.webkit.WebView
import androidx.activity.ComponentActivity
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.kyc.TorvenorWorkflowSession
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The workflow screen on the workflow graph, driven as its page drives it through `androidKycListener`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkflowFragmentTest {
    class Host : ComponentActivity(), WorkflowResponseListener {
        /**
         * Each listener call is recorded with its method name, in order.
         */
        val calls = mutableListOf<Pair<String, WorkflowResponse>>()
        override fun onWorkflowSuccess(response: WorkflowResponse) { calls += "onWorkflowSuccess" to response }
        override fun onWorkflowFailure(response: WorkflowResponse) { calls += "onWorkflowFailure" to response }
        override fun onGatewayEvent(gatewayEvent: GatewayEvent) {}
    }

    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    /**
     * Runs everything due on the main looper without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): Pair<Intent, TorvenorActivity> {
        TorvenorWorkflowSession().apply {
            init(host, TorvenorConfig().apply { environment = TorvenorEnvironment.SANDBOX })
            start("DID-7", "user@example.com")
        }
        val started = shadowOf(host).nextStartedActivityForResult.intent
        return started to Robolectric.buildActivity(TorvenorActivity::class.java, started).setup().get().also { idle() }
    }

    private fun screen(activity: TorvenorActivity) = activity.supportFragmentManager.fragmentList.filterIsInstance<WorkflowFragment>().single()

    /**
     * vararg Any lets ints pass as well as strings, as onFailure needs. The method is matched by
     * name alone.
     */
    private fun kycListener(fragment: WorkflowFragment, method: String, vararg args: Any) {
        val bridge = shadowOf(fragment.binding!!.webView as WebView).getJavascriptInterface("androidKycListener")
        bridge.javaClass.methods.single { it.name == method }.invoke(bridge, *args)
        idle()
    }

    private fun finish(started: Intent, activity: TorvenorActivity): Pair<String, WorkflowResponse> {
        assertTrue(activity.isFinishing)
        // Hands the finished activity's code and intent to host, as the platform would. single()
        // requires exactly one listener call.
        shadowOf(host).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        return host.calls.single()
    }

    /**
     * The response carries the screen and step of the last setCurrentState, with code 1001 and
     * message "Success".
     */
    @Test
    fun thePagesSuccessClosesWith1001AndReachesTheHostWithTheLastState() {
        val (started, activity) = start()
        // The step is a JSON string and comes back as the string "3".
        kycListener(screen(activity), "setCurrentState", """{"screen":"selfie","step":"3"}""")
        kycListener(screen(activity), "onSuccess")

        val (name, response) = finish(started, activity)
        assertEquals("onWorkflowSuccess", name)
        assertEquals(listOf<Any?>(1001, "Success", "selfie", "3"), listOf(response.code, response.message, response.screen, response.step))
    }

    @Test
    fun thePagesFailureClosesWith1002ButAnUnknownErrorIsIgnored() {
        val (started, activity) = start()
        kycListener(screen(activity), "onFailure", android.webkit.WebViewClient.ERROR_UNKNOWN, "{}")
        assertTrue(!activity.isFinishing)
        kycListener(screen(activity), "onFailure", 500, "{}")

        val (name, response) = finish(started, activity)
        assertEquals("onWorkflowFailure", name)
        assertEquals(1002, response.code)
    }

    @Test
    fun aUpiAppsAnswerBecomesItsStatusCodeOnThePage() {
        val upiApp = ComponentName("com.example.upi", "com.example.upi.PayActivity")
        // Registers an activity for VIEW intents with the upi scheme, so the shadow package
        // manager resolves the package com.example.upi.
        shadowOf(host.packageManager).apply {
            addActivityIfNotPresent(upiApp)
            addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
        }
        val (_, activity) = start()
        val fragment = screen(activity)
        val webView = shadowOf(fragment.binding!!.webView as WebView)

        // Each call opens the UPI app over the bridge and checks the launched intent's package. It
        // then answers RESULT_OK with the given "response" extra and parses the JSON argument of
        // the last getUpiResponse(...) URL the fragment loaded.
        fun answer(response: String?): JSONObject {
            kycListener(fragment, "openUpiIntent", "com.example.upi", "upi://pay?pa=merchant@upi&am=1")
            val upiIntent = shadowOf(activity).nextStartedActivityForResult
            assertEquals("com.example.upi", upiIntent.intent.`package`)
            shadowOf(activity).receiveResult(upiIntent.intent, Activity.RESULT_OK, Intent().putExtra("response", response))
            idle()
            return JSONObject(webView.lastLoadedUrl.removePrefix("javascript:getUpiResponse(").removeSuffix(")"))
        }

        // responseCode 00 with Status SUCCESS gives status true and 1103.
        assertEquals(listOf<Any>(true, 1103), answer("txnId=T1&responseCode=00&Status=SUCCESS").let { listOf(it["status"], it["statusCode"]) })
        // A pair without '=' (here a trailing '&') is skipped.
        assertEquals(listOf<Any>(true, 1103), answer("txnId=T3&responseCode=00&Status=SUCCESS&").let { listOf(it["status"], it["statusCode"]) })
        // A failure answer gives status false and 1104, as does a text with no key-value pairs.
        assertEquals(listOf<Any>(false, 1104), answer("txnId=T2&responseCode=ZD&Status=FAILURE").let { listOf(it["status"], it["statusCode"]) })
        assertEquals(1104, answer("no answer")["statusCode"])

        // A package with no registered activity gives false and 1101 straight away, with no app to
        // answer.
        kycListener(fragment, "openUpiIntent", "com.example.absent", "upi://pay?pa=merchant@upi")
        assertEquals(listOf<Any>(false, 1101), JSONObject(webView.lastLoadedUrl.removePrefix("javascript:getUpiResponse(").removeSuffix(")")).let { listOf(it["status"], it["statusCode"]) })
    }

    @Test
    fun theChoosersResultsGoBackToThePage() {
        val (_, activity) = start()
        val fragment = screen(activity)
        val received = mutableListOf<List<Uri>?>()
        val document = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("application/pdf")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf")
        }
        fragment.onShowFileChooser(ValueCallback { received += it?.toList() }, document)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)

        val photo = Uri.parse("file:///cache/capture.jpg")
        // Delivered at once, since the fragment listens on a started lifecycle.
        activity.supportFragmentManager.setFragmentResult("camera_capture", bundleOf("fileUri" to photo))
        val xml = Uri.parse("file:///cache/offline.zip")
        activity.supportFragmentManager.setFragmentResult("offline_ekyc_workflow_result",
            bundleOf("aadhaar_xml" to xml, "share_code" to "1234", "response_code" to 1001, "message" to "done"))

        assertEquals(listOf(listOf(photo), listOf(xml)), received)
        // The offline result is also sent to the page as offlineKycSDKCallback, with the code as a
        // quoted string and the message JSON-quoted.
        assertEquals("offlineKycSDKCallback('1001',\"done\")", shadowOf(fragment.binding!!.webView as WebView).lastEvaluatedJavascript)
    }
}
