/*
 * Runs the gateway activity with its web fragment under Robolectric and plays the web page's side
 * by hand. Bridge methods are called by reflection on the objects registered as JavaScript
 * interfaces, and the Chrome client, web view client, download listener and network callback are
 * invoked directly. Module types missing from the feature registry are filled with TestModule
 * entries whose intents carry a telling action, so a started module can be recognised and answered
 * through receiveResult. Results are read from loaded URLs (including javascript: calls into the
 * page), activity results and finishing, gateway event broadcasts, fragment results and view
 * state. Delays are reached by advancing the main looper's clock.
 */
package `in`.torvenor.sdk.gateway.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.torvenor.torvenor_permissions.PermissionsActivity
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The gateway web screen in its activity, with the page's part played through its bridges and its client's callbacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebviewFragmentTest {
    private lateinit var activity: TorvenorActivity
    private lateinit var fragment: WebviewFragment

    @Before
    fun openTheGatewayScreen() {
        // Only types without an interface get a TestModule, so an entry already in the registry is
        // never replaced.
        ModuleType.values().forEach { type ->
            if (AvailableFeatureRegistrationInterfaces.getFeatureInterfaceForModuleType(type) == null) {
                AvailableFeatureRegistrationInterfaces.addFeatureInterface(TestModule(type))
            }
        }
        // The environment goes into the module inputs, and the request id and identifier appear in
        // the loaded URL's path.
        val config = TorvenorConfig().apply {
            environment = TorvenorEnvironment.SANDBOX
            requestId = "DID-1"
            userIdentifier = "user@example.com"
        }
        // As the gateway entry starts it: no graph, so the activity shows the web screen.
        val intent = Intent().putExtra("config", config).putExtra("document_id", "DID-1").putExtra("customer_identifier", "user@example.com")
        activity = Robolectric.buildActivity(TorvenorActivity::class.java, intent).setup().get()
        // single() requires the activity to host exactly one fragment, and the cast fails unless
        // it is the web fragment.
        fragment = activity.supportFragmentManager.fragmentList.single() as WebviewFragment
        // Idled so the fragment's initial load has been issued before any test looks.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * binding!! fails once the fragment's view is gone, so this is read only while the view
     * exists.
     */
    private val webView: WebView get() = fragment.binding!!.webView

    /** Calls a method of the object the page reaches as window.[name], as the page's script does. */
    private fun page(name: String, method: String, vararg args: String): Any? {
        // getJavascriptInterface returns the object registered under that name. The method is
        // matched by name only, so an overloaded name would make single() fail, and every argument
        // goes in as a String.
        val bridge = shadowOf(webView).getJavascriptInterface(name)
        return bridge.javaClass.methods.single { it.name == method }.invoke(bridge, *args)
    }

    @Test
    fun theScreenLoadsTheGatewayUrlOfTheConfig() {
        val url = shadowOf(webView).lastLoadedUrl
        // The path holds the document id, the view model's transaction id and the user identifier,
        // in that order.
        val prefix = "https://ext.service.example/#/gateway/login/DID-1/${activity.getViewModel().txnId}/user@example.com?"
        assertTrue(url, url.startsWith(prefix))
        assertTrue(url, url.contains("android_sdk_version=5.0.1"))
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun theHostsExtraDataGoesIntoTheUrlEncoded() {
        // A second activity is built from a copy of the first intent plus additional_data. The
        // value a&b must arrive as a%26b so its ampersand cannot split the query.
        val withData = Robolectric.buildActivity(TorvenorActivity::class.java, Intent(activity.intent).putExtra("additional_data", hashMapOf("note" to "a&b"))).setup().get()
        idle()
        val url = shadowOf((withData.supportFragmentManager.fragmentList.single() as WebviewFragment).binding!!.webView).lastLoadedUrl
        assertTrue(url, url.contains("note=a%26b"))
    }

    @Test
    fun aPageThatDoesNotLoadIn40SecondsShowsTheErrorScreen() {
        val errorScreen = fragment.binding!!.errorScreen
        assertEquals(View.GONE, errorScreen.errorScreenMain.visibility)

        // Nothing signals a finished page, so 41 seconds of clock pass the 40-second timeout. The
        // code -8 is the value of WebViewClient.ERROR_TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41))

        assertEquals(View.VISIBLE, errorScreen.errorScreenMain.visibility)
        assertEquals("-8", errorScreen.codeText.text.toString())
        assertEquals("net::ERR_CONNECTION_TIMED_OUT", errorScreen.descriptionText.text.toString())
        // While the error screen shows, swipe to refresh is enabled.
        assertTrue(fragment.binding!!.swipeRefreshContainer.isEnabled)

        // Reload: the blank page first, then, as it starts, the gateway once more with a new transaction.
        val firstTxn = activity.getViewModel().txnId
        errorScreen.reloadButton.performClick()
        idle()
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        // Robolectric's web view does not call the client on loadUrl, so onPageStarted for the
        // blank page is called by hand. After it, the gateway URL is the last one loaded.
        shadowOf(webView).webViewClient.onPageStarted(webView, "about:blank", null)
        idle()
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://ext.service.example/#/gateway/login/DID-1/"))
        // Each reload gets a fresh transaction id, and the error screen is hidden again.
        assertFalse(firstTxn == activity.getViewModel().txnId)
        assertEquals(View.GONE, errorScreen.errorScreenMain.visibility)
    }

    @Test
    fun aPagesPopUpWindowOpensOverItAndClosesAgain() {
        val transport = webView.WebViewTransport()
        val message = android.os.Message.obtain(android.os.Handler(Looper.getMainLooper())).apply { obj = transport }
        // The new window's WebView comes back through the WebViewTransport in the message's obj.
        // The arguments say it is not a dialog and that it came from a user gesture.
        shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true, message)
        idle()

        val popUp = transport.webView!!
        // The pop-up becomes the first child of webViewLayout and has JavaScript enabled. Closing
        // it removes it and leaves no children.
        assertEquals(popUp, fragment.binding!!.webViewLayout.getChildAt(0))
        assertTrue(popUp.settings.javaScriptEnabled)

        shadowOf(webView).webChromeClient.onCloseWindow(popUp)
        assertEquals(0, fragment.binding!!.webViewLayout.childCount)
    }

    /** A feature module as the modules' ContentProviders register them: it names the screen to start. */
    private class TestModule(private val type: ModuleType) : FeatureRegistrationInterface {
        /**
         * An action such as test.module.ESIGN_OTP lets startedModule tell which module was
         * started.
         */
        override fun getModuleIntent(activity: ComponentActivity): Intent = Intent("test.module.$type")

        override fun getModuleType(): ModuleType = type

        override fun getModuleVersions(): String = "1.0"
    }

    private fun startedModule(type: ModuleType): Intent {
        // Each call takes the next start still pending, and the action check ties it to the
        // expected module.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("test.module.$type", started.action)
        return started
    }

    private fun moduleResult(started: Intent, resultCode: Int, result: Intent) {
        // The result reaches the activity as if the started screen had finished, and idling lets
        // its handling complete.
        shadowOf(activity).receiveResult(started, resultCode, result)
        idle()
    }

    /**
     * Call this before the events under test, because the list only fills as broadcasts arrive.
     */
    private fun collectBroadcasts(): List<Intent> = mutableListOf<Intent>().also { received ->
        activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent
            }
        }, IntentFilter("in.torvenor.sdk.gateway.event"), Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * A chooser for one image with capture enabled, defining only the parameters onShowFileChooser
     * is given here.
     */
    private class FileChooser : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = true
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    /**
     * Keeps the Uri array the fragment delivers so tests can compare it.
     */
    private class FileCallback : ValueCallback<Array<Uri>> {
        var value: Array<Uri>? = null
        override fun onReceiveValue(value: Array<Uri>?) {
            this.value = value
        }
    }

    @Test
    fun installedAppsThatHandleTheIntentComeBackAsJson() {
        val pm = shadowOf(activity.packageManager)
        val component = ComponentName("com.phonepe.app", "com.phonepe.app.Pay")
        pm.installPackage(PackageInfo().apply {
            packageName = "com.phonepe.app"
            versionName = "24.1"
            applicationInfo = ApplicationInfo().apply { packageName = "com.phonepe.app"; nonLocalizedLabel = "PhonePe" }
        })
        // One activity of a test app filters ACTION_VIEW on the upi scheme, so a upi: URI resolves
        // to it.
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })

        // The bridge returns a JSON array string with one object per app that handles the URI.
        val apps = JSONArray(page("androidSdkListener", "getInstalledApps", "upi://pay?pa=shop@bank") as String)

        assertEquals(1, apps.length())
        val app = apps.getJSONObject(0)
        assertEquals("com.phonepe.app", app.getString("package_name"))
        assertEquals("PhonePe", app.getString("name"))
        assertEquals("24.1", app.getString("version_name"))
    }

    @Test
    fun aFailureEventEndsTheActivityWith1002() {
        // The arguments fill txn_id, message and errorCode, with the document id second. The
        // result is 1002 at once, but the finish waits until a second of clock has passed.
        assertEquals(true, page("androidSdkListener", "sendFailureEvent", "TXN-9", "DID-1", "Aadhaar mismatch", "E12"))

        assertEquals(1002, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("Aadhaar mismatch", result.getStringExtra("message"))
        assertEquals("E12", result.getStringExtra("errorCode"))
        assertEquals("TXN-9", result.getStringExtra("txn_id"))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)

        // After that finish, kycEventFailure still sets 1002, now with its own code E40.
        assertEquals(true, page("androidSdkListener", "kycEventFailure", "E40", "{\"reason\":\"face\"}", "KYC"))
        assertEquals(1002, shadowOf(activity).resultCode)
        assertEquals("E40", shadowOf(activity).resultIntent.getStringExtra("errorCode"))
    }

    @Test
    fun theGatewaySuccessEndsTheActivityWithTheSessionsIds() {
        // The payload holds only a status. document_id and customer_identifier come from the start
        // intent, with responseCode 1001 under RESULT_OK.
        assertEquals(true, page("androidSdkListener", "onGatewayEventSuccess", "{\"status\":\"signed\"}"))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(1001, result.getIntExtra("responseCode", 0))
        assertEquals("DID-1", result.getStringExtra("document_id"))
        assertEquals("user@example.com", result.getStringExtra("customer_identifier"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEsignEventEndsTheActivityAfterThreeSeconds() {
        // An e-sign event sets RESULT_OK with its txn_id at once, while the finish waits until
        // three seconds have passed.
        assertEquals(true, page("androidSdkListener", "sendESignEvent", "TXN-3", "DID-1", "signed"))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("TXN-3", shadowOf(activity).resultIntent.getStringExtra("txn_id"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageEventsAndTheCurrentStateAreBroadcastWithTheirCodesAndPayload() {
        val broadcasts = collectBroadcasts()
        val state = JSONObject()
            .put("screen", "esign").put("state_code", "S07").put("error_code", "E31").put("message", "waiting")
            .put("payload", JSONObject().put("type", "funnel").put("data", JSONObject().put("attempt", 2)))

        // Broadcasts keep call order: the raw event from the other bridge comes first and the
        // state second.
        page("androidGatewayEventListener", "sendEvent", "{\"event\":\"opened\"}")
        assertEquals(true, page("androidSdkListener", "setCurrentState", state.toString()))
        idle()

        assertEquals("{\"event\":\"opened\"}", broadcasts[0].getStringExtra("updateGatewayEvent"))
        // What a receiver of the state reads back, parsed and written once more, keeps the codes and the payload.
        val received = GatewayEvent(JSONObject(broadcasts[1].getStringExtra("updateGatewayEvent")!!))
        assertEquals("E31", received.errorCode)
        val again = JSONObject(received.toString())
        assertEquals("S07", again.getString("state_code"))
        assertEquals("E31", again.getString("error_code"))
        assertEquals("funnel", again.getJSONObject("payload").getString("type"))
        assertEquals(2, again.getJSONObject("payload").getJSONObject("data").getInt("attempt"))
    }

    @Test
    fun aSigningTriggerStartsTheEsignModuleAndItsResultReachesThePage() {
        // The trigger's first argument becomes txnId in extraInputs, next to the config's
        // environment and user identifier.
        assertEquals(true, page("androidSdkListener", "sendBiometricSigningTriggerEvent", "TXN-1", "DID-1", "<xml/>", "1234", "sig", "SEED", "nsdl"))

        val started = startedModule(ModuleType.ESIGN_BIOMETRICS)
        @Suppress("UNCHECKED_CAST")
        val inputs = started.getSerializableExtra("extraInputs") as HashMap<String, Any>
        assertEquals("TXN-1", inputs["txnId"])
        assertEquals(TorvenorEnvironment.SANDBOX, inputs["environment"])
        assertEquals("user@example.com", inputs["identifier"])

        moduleResult(started, Activity.RESULT_OK, Intent().putExtra("module", "ESIGN_BIOMETRICS").putExtra("signCompletionResponse", "{\"signed\":true}"))
        // signCompletionResponse goes verbatim into a javascript: URL, so the page gets it as an
        // object literal, not a quoted string.
        assertEquals("javascript:androidEsignComplete({\"signed\":true})", shadowOf(webView).lastLoadedUrl)

        assertEquals(true, page("androidSdkListener", "sendOtpSigningTriggerEvent", "TXN-2", "DID-1", "<xml/>", "1234", "sig", "SEED", "nsdl"))
        // The OTP trigger starts ESIGN_OTP instead.
        startedModule(ModuleType.ESIGN_OTP)
    }

    @Test
    fun aUpiIntentStartsTheMandateModuleAndItsFailureReachesThePage() {
        assertEquals(true, page("androidSdkListener", "openUpiIntent", "com.phonepe.app", "upi://mandate?pa=shop@bank"))

        val started = startedModule(ModuleType.ESIGN_MANDATE)
        @Suppress("UNCHECKED_CAST")
        val inputs = started.getSerializableExtra("extraInputs") as HashMap<String, Any>
        assertEquals("com.phonepe.app", inputs["packageName"])
        assertEquals("upi://mandate?pa=shop@bank", inputs["intentUrl"])

        moduleResult(started, Activity.RESULT_OK, Intent().putExtra("module", "ESIGN_MANDATE").putExtra("upiFailureObj", "{\"status\":\"FAILURE\"}"))
        // upiFailureObj comes back verbatim as the argument of getUpiFailureFromMobileSDK.
        assertEquals("javascript:getUpiFailureFromMobileSDK({\"status\":\"FAILURE\"})", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun anExternalLinkOpensInTheBrowserButAnOfflineEkycLinkDoesNot() {
        assertEquals(true, page("androidSdkListener", "openExternalLink", "https://example.org/terms"))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.org/terms"), opened.data)

        // This offline-ekyc link is refused: false comes back and nothing is started.
        assertEquals(false, page("androidSdkListener", "openExternalLink", "https://example.org/offline-ekyc"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theKycCameraTakesThePagesFileChooserAndGivesBackItsFile() {
        // The camera object reaches the KYC_ML module's intent as cameraObject, and the module's
        // mediaFileUri fills the file chooser opened after startKycCamera.
        assertEquals(true, page("androidSdkListener", "startKycCamera", "{\"type\":\"selfie\"}", "KYC_ML"))
        val files = FileCallback()
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, files, FileChooser())

        val started = startedModule(ModuleType.KYC_ML)
        assertEquals("{\"type\":\"selfie\"}", started.getStringExtra("cameraObject"))
        val photo = Uri.parse("file:///data/selfie.jpg")
        moduleResult(started, Activity.RESULT_OK, Intent().putExtra("module", "KYC_ML").putExtra("mediaFileUri", photo))
        assertArrayEquals(arrayOf(photo), files.value)
    }

    @Test
    fun theOfflineKycFlowFetchesTheAadhaarFileFromItsModuleAndTellsThePage() {
        assertEquals(true, page("androidSdkListener", "triggerOkycFlow"))
        val files = FileCallback()
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, files, FileChooser())
        // In this flow a dialog follows the chooser, and its negative button is what leads to the
        // KYC_OFFLINE start checked next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()

        val started = startedModule(ModuleType.KYC_OFFLINE)
        val xml = Uri.parse("file:///data/aadhaar.zip")
        val okyc = Bundle().apply {
            putString("share_code", "4321")
            putParcelable("aadhaar_xml", xml)
            putInt("response_code", 1001)
            putString("message", "Done")
        }
        moduleResult(started, Activity.RESULT_OK, Intent().putExtra("module", "KYC_OFFLINE").putExtra("okycResponse", okyc))
        assertArrayEquals(arrayOf(xml), files.value)
        // response_code, message and share_code go into offlineKycSDKCallback as quoted strings in
        // that order, while aadhaar_xml fills the chooser.
        assertEquals("javascript:offlineKycSDKCallback('1001','Done', '4321')", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * A page's permission request that keeps what it was granted or whether it was denied.
     */
    private class Permissions(private val resources: Array<String>) : PermissionRequest() {
        var granted: Array<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse("https://ext.service.example")
        override fun getResources() = resources
        override fun grant(resources: Array<String>?) {
            granted = resources
        }
        override fun deny() {
            denied = true
        }
    }

    @Test
    fun thePagesLocationAndCameraRequestsGoThroughThePermissionsScreen() {
        var answer: Boolean? = null
        shadowOf(webView).webChromeClient.onGeolocationPermissionsShowPrompt("https://ext.service.example") { _, allow, _ -> answer = allow }
        val locationRequest = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PermissionsActivity::class.java.name, locationRequest.component!!.className)
        // A geolocation prompt asks the permissions screen for fine and coarse location together,
        // and a RESULT_OK answer gives allow true.
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), locationRequest.getStringArrayExtra("permissions"))
        moduleResult(locationRequest, Activity.RESULT_OK, Intent())
        assertEquals(true, answer)

        val camera = Permissions(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        shadowOf(webView).webChromeClient.onPermissionRequest(camera)
        val cameraRequest = shadowOf(activity).nextStartedActivityForResult.intent
        // WebKit resource names go to the permissions screen unchanged. A cancelled result denies
        // the whole request without granting anything.
        assertArrayEquals(camera.resources, cameraRequest.getStringArrayExtra("permissions"))
        moduleResult(cameraRequest, Activity.RESULT_CANCELED, Intent())
        assertTrue(camera.denied)
        assertNull(camera.granted)
    }

    @Test
    fun aBase64DownloadIsSavedWhereTheUserPicks() {
        // The arguments are a base64 data URL, user agent, content disposition, MIME type and
        // length. Instead of downloading, a save-as picker opens with the MIME type.
        shadowOf(webView).downloadListener.onDownloadStart("data:application/pdf;base64,JVBERi0xLjQ=", "agent", "attachment", "application/pdf", 12)

        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        assertEquals("application/pdf", picker.type)
        val target = Uri.parse("content://com.android.externalstorage.documents/document/saved.pdf")
        val saved = ByteArrayOutputStream()
        // Writes to that content URI land in the in-memory stream.
        shadowOf(activity.contentResolver).registerOutputStream(target, saved)
        moduleResult(picker, Activity.RESULT_OK, Intent().setData(target))
        // The decoded bytes are written, not the base64 text.
        assertEquals("%PDF-1.4", saved.toString())
    }

    @Test
    fun backOnTheGatewayPageClosesButElsewhereAsksFirst() {
        var result: Bundle? = null
        activity.supportFragmentManager.setFragmentResultListener("torvenor_result", activity) { _, bundle -> result = bundle }

        // On the gateway page, back cancels at once with -1000 and a fixed message.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(-1000, result!!.getInt("response_code"))
        assertEquals("Cancelled by the user", result!!.getString("message"))

        // The page has gone on to a bank's page: back asks before it cancels.
        fragment.onBackPressedCallback!!.isEnabled = true
        result = null
        webView.loadUrl("https://bank.example/netbanking")
        // With no history to go back through, back shows a dialog and posts nothing yet.
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertNull(result)
        // The negative button is the one that goes on to cancel with -1000.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(-1000, result!!.getInt("response_code"))
    }

    @Test
    fun losingTheNetworkShowsTheOfflineBar() {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
        // single() requires that the fragment registered exactly one network callback.
        val callback = shadowOf(connectivity).networkCallbacks.single()
        // Clearing the active network makes any check after onLost find none.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        callback.onLost(ShadowNetwork.newInstance(1))
        // Two seconds of clock pass before checking, so delayed handling of the loss has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val bar = fragment.binding!!.toolbarLayout
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("No internet connection", fragment.binding!!.internetText.text.toString())
        // While offline, swipe to refresh is disabled.
        assertFalse(fragment.binding!!.swipeRefreshContainer.isEnabled)
    }
}
