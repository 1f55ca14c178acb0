/*
 * Drives each SDK entry point (workflow session, offline eKYC session and the gateway object) the
 * way a host app would, using Robolectric in place of the system. A test starts a session from the
 * Host activity, takes the intent it launched for a result, and builds TorvenorActivity from that
 * intent. It then acts through the activity's web screen, either by calling the page's JavaScript
 * bridges or by closing the screen. Finally it feeds the activity's result back to Host and checks
 * the ordered calls the listeners recorded. The launched intent must be consumed before the
 * activity is built, and main-looper tasks must be idled before any callback is checked.
 */
package `in`.torvenor.sdk.kyc

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.webkit.WebView
import androidx.activity.ComponentActivity
import `in`.torvenor.sdk.gateway.Torvenor
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.interfaces.TorvenorSuccessFailureInterface
import `in`.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.gateway.model.TorvenorSdkResponse
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.kyc.offline.OKycResponseListener
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.Serializable

/** The SDK's sessions as a host app runs them: start, the SDK's activity and its web screen, and what comes back to the host's listeners. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TorvenorSessionsTest {
    /** The host app's activity: the listener of every session. */
    class Host : ComponentActivity(), WorkflowResponseListener, AdditionalFunctionalInterfaces<TorvenorStateObject>,
        OKycResponseListener, TorvenorSuccessFailureInterface {
        /**
         * Records each listener call as its name and argument, in arrival order, so tests can
         * check both which callbacks fired and their order.
         */
        val calls = mutableListOf<Pair<String, Any?>>()
        override fun onWorkflowSuccess(response: WorkflowResponse) { calls += "onWorkflowSuccess" to response }
        override fun onWorkflowFailure(response: WorkflowResponse) { calls += "onWorkflowFailure" to response }
        override fun onGatewayEvent(gatewayEvent: GatewayEvent) { calls += "onGatewayEvent" to gatewayEvent }
        override fun onFaqClick(state: TorvenorStateObject?) { calls += "onFaqClick" to state }
        override fun onCloseClick(state: TorvenorStateObject?) { calls += "onCloseClick" to state }
        override fun onOKycSuccess(response: OKycResponse) { calls += "onOKycSuccess" to response }
        override fun onOKycFailure(response: OKycResponse) { calls += "onOKycFailure" to response }
        override fun onUpdateEvent(event: GatewayEvent) { calls += "onUpdateEvent" to event }
        override fun onSuccess(response: TorvenorSdkResponse) { calls += "onSuccess" to response }
        override fun onFailure(response: TorvenorSdkResponse) { calls += "onFailure" to response }
    }

    /**
     * JUnit creates a new test-class instance for each test, so every test gets a fresh, fully set
     * up Host with an empty calls list.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()
    /**
     * Only the environment is set, which is enough for init to accept the config; the refusal test
     * passes a bare TorvenorConfig() to show init rejects one without it.
     */
    private val config = TorvenorConfig().apply { environment = TorvenorEnvironment.SANDBOX }

    /**
     * Runs the tasks already posted to the main looper, because the SDK delivers page events and
     * toolbar clicks there rather than straight away.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the activity that the host started for a result, as the system would. */
    private fun sdkActivity(): Pair<Intent, TorvenorActivity> {
        // Robolectric removes the intent from its started queue here, so each start is taken once
        // and a second call sees the next start, or null if there is none.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        // setup() takes the activity through create, start and resume, and the idle that follows
        // lets the web screen attach and load its page.
        return started to Robolectric.buildActivity(TorvenorActivity::class.java, started).setup().get().also { idle() }
    }

    /**
     * single() fails the test if the activity holds no WebviewFragment or more than one.
     */
    private fun webScreen(activity: TorvenorActivity) = activity.supportFragmentManager.fragmentList.filterIsInstance<WebviewFragment>().single()

    private fun page(fragment: WebviewFragment, name: String, method: String, vararg args: String): Any? {
        // The view is cast to WebView so shadowOf returns the web view shadow, which hands back
        // the object the screen registered under that JavaScript name.
        val bridge = shadowOf(fragment.binding!!.webView as WebView).getJavascriptInterface(name)
        // Finds the one public method with this name by reflection and calls it with string
        // arguments, as the page's script would; it fails if the name matches zero methods or
        // several.
        return bridge.javaClass.methods.single { it.name == method }.invoke(bridge, *args)
    }

    @Test
    fun aWorkflowRunsOnItsGraphsWebScreenAndItsSuccessReachesTheHost() {
        val session = TorvenorWorkflowSession()
        session.init(host, config)
        session.start("DID-7", "user@example.com", "TOKEN-1")

        val (started, activity) = sdkActivity()
        // The 0 default makes a missing extra fail, since a generated resource id is never 0.
        assertEquals(R.navigation.workflow, started.getIntExtra("navigation_graph", 0))
        val url = shadowOf(webScreen(activity).binding!!.webView as WebView).lastLoadedUrl
        // The path holds the document id, then the transaction id from the activity's view model,
        // then the email; url is also the assertion message, so a failure prints it.
        assertTrue(url, url.startsWith("https://ext.service.example/#/gateway/login/DID-7/${activity.getViewModel().txnId}/user@example.com?"))
        assertTrue(url, url.contains("token_id=TOKEN-1") && url.contains("android_sdk_version=4.0.9"))

        // The screen closes with the workflow's success code, as the workflow screen does on the page's success.
        webScreen(activity).close(1001, "KYC done", 0, null)
        // Closing the screen must finish the SDK activity before its result is handed back.
        assertTrue(activity.isFinishing)
        // Robolectric does not route results by itself, so the activity's result code and intent
        // are delivered to Host against the intent it started.
        shadowOf(host).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

        // single() also checks that exactly one listener call arrived.
        val (name, response) = host.calls.single()
        assertEquals("onWorkflowSuccess", name)
        assertEquals("KYC done", (response as WorkflowResponse).message)
        assertEquals(1001, response.code)
    }

    @Test
    fun aWorkflowsPageEventsAndToolbarItemsReachTheHost() {
        val session = TorvenorWorkflowSession()
        // Host is also passed as the additional-interfaces listener, which is what lets toolbar
        // clicks reach it.
        session.init(host, config, host)
        session.start("DID-7", "user@example.com")
        val (_, activity) = sdkActivity()

        page(webScreen(activity), "androidGatewayEventListener", "sendEvent", """{"event":"KYC_STARTED","documentId":"DID-7"}""")
        // The state is set before the click, so the FAQ callback carries the parsed screen
        // "selfie".
        activity.getViewModel().currentState.set(TorvenorStateObject("""{"screen":"selfie"}"""))
        activity.findViewById<android.view.View>(`in`.torvenor.sdk.gateway.R.id.toolbar_faq)!!.performClick()
        idle()

        // The page event comes first and the toolbar click second, matching the order they were
        // triggered.
        assertEquals(listOf("onGatewayEvent", "onFaqClick"), host.calls.map { it.first })
        assertEquals("KYC_STARTED", (host.calls[0].second as GatewayEvent).event)
        assertEquals("selfie", (host.calls[1].second as TorvenorStateObject).screen)

        // Once Host is unregistered, the later page event must not reach it, so the count stays at
        // 2.
        session.unRegisterEvent(host)
        page(webScreen(activity), "androidGatewayEventListener", "sendEvent", """{"event":"LATER"}""")
        idle()
        assertEquals(2, host.calls.size)
    }

    @Test
    fun aSessionWithoutAnEnvironmentIsRefused() {
        // Each entry point gets a config with no environment; casting the caught exception turns a
        // missing exception (null) into a test failure.
        val refused = listOf<() -> Unit>(
            { TorvenorWorkflowSession().init(host, TorvenorConfig()) },
            { TorvenorOkycSession().init(host, TorvenorConfig()) },
            { Torvenor().init(host, TorvenorConfig()) },
        ).map { init -> (runCatching(init).exceptionOrNull() as TorvenorException) }
        refused.forEach { assertEquals(TorvenorErrorCode.INVALID_INPUT, it.errorCode) }
        // No activity may be started by a refused init.
        assertEquals(null, shadowOf(host).nextStartedActivityForResult)
    }

    @Test
    fun anOfflineEkycStartsOnItsGraphAndItsResultReachesTheHost() {
        val session = TorvenorOkycSession()
        session.init(host, config)
        session.start()

        // The offline session's activity is never built here; only the launched intent is
        // inspected, and results are faked directly.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(TorvenorActivity::class.java.name, started.component!!.className)
        assertEquals(R.navigation.okyc, started.getIntExtra("navigation_graph", 0))
        // The config travels as a Serializable extra, and the session sets kycMode to OKYC even
        // though the test's config never did.
        assertEquals(KycMode.OKYC, (started.getSerializableExtra("config") as TorvenorConfig).kycMode)

        val xml = Uri.parse("file:///cache/okyc.zip")
        // Result code 1001 with a share code and an XML Uri goes to onOKycSuccess, and 1002 with a
        // message goes to onOKycFailure, both from the same started intent.
        shadowOf(host).receiveResult(started, 1001, Intent().putExtra("share_code", "1234").putExtra("aadhaar_xml", xml))
        shadowOf(host).receiveResult(started, 1002, Intent().putExtra("message", "UIDAI is down"))

        assertEquals(listOf("onOKycSuccess", "onOKycFailure"), host.calls.map { it.first })
        val success = host.calls[0].second as OKycResponse
        // The success message "OKYC Success" is supplied by the session, since the result intent
        // carried no message.
        assertEquals(listOf("OKYC Success", "1234", xml), listOf(success.message, success.shareCode, success.aadhaarXML))
        val failure = host.calls[1].second as OKycResponse
        // The failure message comes from the "message" extra, and errorCode is the result code
        // 1002.
        assertEquals(listOf("UIDAI is down", 1002), listOf(failure.message, failure.errorCode))
    }

    @Test
    fun theGatewayEntryShowsTheWebScreenAndHandsEventsAndItsResultToTheHost() {
        val torvenor = Torvenor()
        torvenor.init(host, config)
        torvenor.start("DID-9", "user@example.com")
        val (started, activity) = sdkActivity()
        val screen = webScreen(activity)
        assertTrue(shadowOf(screen.binding!!.webView as WebView).lastLoadedUrl.contains("/gateway/login/DID-9/"))

        page(screen, "androidGatewayEventListener", "sendEvent", """{"event":"ESIGN_OPENED"}""")
        idle()
        // The bridge call returns true at once, while the activity finishes only later.
        assertEquals(true, page(screen, "androidSdkListener", "onGatewayEventSuccess", """{"status":"signed"}"""))
        // Advances the main-looper clock by two seconds so delayed tasks also run; a plain idle()
        // runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(activity.isFinishing)
        shadowOf(host).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)

        // The page event reaches onUpdateEvent, and the bridge's success reaches onSuccess once
        // the result is delivered.
        assertEquals(listOf("onUpdateEvent", "onSuccess"), host.calls.map { it.first })
        assertEquals("ESIGN_OPENED", (host.calls[0].second as GatewayEvent).event)
        val response = host.calls[1].second as TorvenorSdkResponse
        // The message is the raw JSON string passed to the bridge, and the code is 1001.
        assertEquals(listOf<Serializable?>("""{"status":"signed"}""", 1001), listOf(response.message, response.code))
        // The host hands the response on as an intent extra, the document's Uri with it.
        response.aadhaarXML = Uri.parse("content://com.selmedor.origin.fileprovider/cache/aadhaar.xml")
        // Writes the response into a real Parcel to check it survives being passed on as an extra.
        val parcel = Parcel.obtain()
        Intent().putExtra("response", response).writeToParcel(parcel, 0)
        // Rewinds to the start of the parcel before reading, since writing left the position at
        // the end.
        parcel.setDataPosition(0)
        val handedOn = Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("response") as TorvenorSdkResponse
        assertEquals(listOf(response.message, response.aadhaarXML), listOf(handedOn.message, handedOn.aadhaarXML))

        // A module's failure closes the web screen with its fields, which reach the host.
        torvenor.start("DID-9", "user@example.com")
        // The same Torvenor object can start again, and this start yields a new intent and a new
        // activity.
        val (failed, failing) = sdkActivity()
        // The arguments are code, message, errorCode, failing URL and one permissions string,
        // which later comes back as the single entry of failure.permissions.
        webScreen(failing).close(1008, "Permissions required to proceed", 1008, "https://ext.service.example/step", "{android.permission.CAMERA=false}")
        shadowOf(host).receiveResult(failed, shadowOf(failing).resultCode, shadowOf(failing).resultIntent)
        val failure = host.calls.last().second as TorvenorSdkResponse
        assertEquals("onFailure", host.calls.last().first)
        assertEquals(listOf<Serializable?>(1008, 1008, "https://ext.service.example/step", "{android.permission.CAMERA=false}"),
            listOf(failure.code, failure.errorCode, failure.failingUrl, failure.permissions?.single()))
    }
}
