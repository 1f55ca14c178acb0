/*
 * Drives the gateway activity under Robolectric. Each test opens it with a config, calls the
 * page's JavaScript bridge as the web page would, and takes the module activity that the bridge
 * starts for result. It then runs that module, plays the outside app the module starts, and relays
 * each result back. Finally it reads the gateway's reply to the page from the last javascript: URL
 * loaded into the WebView. The mandate tests go through EsignMandateActivity and an installed UPI
 * app, and the biometric tests through EsignBiometricActivity. The activity and webView fields are
 * set by openGateway and read by every helper, so each test calls openGateway before anything
 * else.
 */
package com.torvenor.esignbiometric

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.torletec.dbsekycapi.ESignActivity
import com.torletec.webclient.EsignParams
import com.ixrotia.egov.esignaar.NsdlEsignActivity
import com.torvenor.esignMandate.EsignMandateActivity
import com.torvenor.esignMandate.provider.EsignMandateSdkProvider
import com.torvenor.esignbiometric.provider.EsignBiometricSdkProvider
import example.upiapp.UpiAppActivity
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The e-mandate and e-sign biometric modules, registered by their providers and reached from the gateway page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EsignModulesTest {
    /**
     * Set anew by each openGateway call; startedModule and relay read the intents the gateway
     * started and feed results back through its shadow.
     */
    private lateinit var activity: TorvenorActivity
    /**
     * The WebView inside the gateway's only WebviewFragment: page() reaches the bridge object
     * registered on it, and pageCallback reads its last loaded URL.
     */
    private lateinit var webView: WebView

    @Before
    fun registerTheModules() {
        // As at the app's start: the modules' providers register them with the gateway.
        Robolectric.setupContentProvider(EsignMandateSdkProvider::class.java)
        Robolectric.setupContentProvider(EsignBiometricSdkProvider::class.java)
    }

    /**
     * Builds the gateway as a caller would, with the config extra plus document and customer
     * extras that repeat its requestId and userIdentifier. The environment defaults to SANDBOX,
     * which the biometric tests show reaching the signers as the session value UAT and the env
     * value PREPROD. PRODUCTION changes what a missing face RD app leads to.
     */
    private fun openGateway(serviceMode: TorvenorServiceMode, environment: TorvenorEnvironment = TorvenorEnvironment.SANDBOX) {
        val config = TorvenorConfig().apply {
            this.environment = environment
            requestId = "DID-1"
            userIdentifier = "user@example.com"
            this.serviceMode = serviceMode
        }
        val intent = Intent().putExtra("config", config).putExtra("document_id", "DID-1").putExtra("customer_identifier", "user@example.com")
        activity = Robolectric.buildActivity(TorvenorActivity::class.java, intent).setup().get()
        // single() fails unless exactly one fragment is attached, and binding!! throws if the
        // fragment's view binding is not yet set after setup().
        webView = (activity.supportFragmentManager.fragmentList.single() as WebviewFragment).binding!!.webView
        // Runs what the activity posted while starting, so it has finished before the first bridge
        // call.
        idle()
    }

    /**
     * Runs only tasks already due on the main looper; delayed work needs idleFor, as the
     * production face test uses.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Calls a bridge method by name through reflection, as the page's JavaScript would. single()
     * demands exactly one public method of that name, so an overloaded name fails here. Every
     * argument is a String, and the method's own return value comes back, for example true when a
     * trigger was taken.
     */
    private fun page(method: String, vararg args: String): Any? {
        // The bridge is looked up by the name it was registered under, androidSdkListener; if
        // nothing is registered, the call on the next line throws on null.
        val bridge = shadowOf(webView).getJavascriptInterface("androidSdkListener")
        return bridge.javaClass.methods.single { it.name == method }.invoke(bridge, *args)
    }

    /** The module that the page started, run as the system would, its result handed back to the gateway. */
    private fun <T : Activity> startedModule(type: Class<T>): Pair<Intent, T> {
        // Taking the next started-for-result intent removes it from the shadow's queue, so a later
        // call sees the gateway's next start.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // Checks that the gateway addressed the expected module class explicitly before the module
        // is built from the same intent.
        assertEquals(type.name, request.component!!.className)
        // The request intent is returned with the module because receiveResult must be given the
        // intent that was started to match it to its request.
        return request to Robolectric.buildActivity(type, request).setup().get()
    }

    /**
     * Hands a finished module's result code and data to the gateway as its activity result, then
     * idles so the gateway's reply reaches the WebView. The assertion makes sure the module called
     * finish, since a module still running has no final result.
     */
    private fun relay(request: Intent, module: Activity) {
        assertTrue(module.isFinishing)
        shadowOf(activity).receiveResult(request, shadowOf(module).resultCode, shadowOf(module).resultIntent)
        idle()
    }

    /**
     * Parses the reply from the last loaded URL only, so an earlier reply in the same test is
     * overwritten. For javascript:f({"statusCode":1103}), the text between "javascript:f(" and the
     * final ")" is parsed as JSON. The assertion message shows the URL when another function or
     * form was loaded.
     */
    private fun pageCallback(function: String): JSONObject {
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith("javascript:$function(") && url.endsWith(")"))
        return JSONObject(url.substring("javascript:$function(".length, url.length - 1))
    }

    /** The page opens the mandate URL in the installed UPI app (the stand-in, which declines a URL without a payee). */
    private fun mandateWithAnswer(url: String): JSONObject {
        // This package name must match both the one the page passes to openUpiIntent and the
        // package the mandate module sets on its VIEW intent.
        val upiApp = ComponentName("com.example.upiapp", UpiAppActivity::class.java.name)
        shadowOf(activity.packageManager).addActivityIfNotPresent(upiApp)
        // Registers the app for ACTION_VIEW on upi: URIs in the DEFAULT category, so a package
        // manager query for the mandate's intent finds it.
        shadowOf(activity.packageManager).addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })

        // The bridge returns true once it has started the mandate module; the UPI app is then
        // started by that module, not by the gateway.
        assertEquals(true, page("openUpiIntent", "com.example.upiapp", url))
        val (request, mandate) = startedModule(EsignMandateActivity::class.java)
        // The module's own request to the UPI app, checked for its action, its package and the URL
        // passed through unchanged.
        val upiIntent = shadowOf(mandate).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_VIEW, upiIntent.action)
        assertEquals("com.example.upiapp", upiIntent.`package`)
        assertEquals(url, upiIntent.dataString)

        // Runs the UPI app on a copy of the module's intent with an explicit component, since that
        // intent names only a package and buildActivity needs a class.
        val answer = Robolectric.buildActivity(UpiAppActivity::class.java, Intent(upiIntent).setComponent(upiApp)).setup().get()
        // Gives the app's answer to the mandate module, which finishes with its own result; relay
        // then carries that result to the gateway.
        shadowOf(mandate).receiveResult(upiIntent, shadowOf(answer).resultCode, shadowOf(answer).resultIntent)
        relay(request, mandate)
        // Success and failure both arrive through the same page function and differ only in
        // statusCode, status and message.
        return pageCallback("getUpiFailureFromMobileSDK")
    }

    @Test
    fun aUpiAppsSuccessGives1103ToThePageAndItsFailure1104() {
        openGateway(TorvenorServiceMode.OTP)
        // This URL carries pa, so the app answers with success, and the page gets 1103, status
        // true and the success message.
        val success = mandateWithAnswer("upi://mandate?pa=shop@bank&tr=TR-1")
        assertEquals(1103, success.getInt("statusCode"))
        assertEquals("Mandate created successfully", success.getString("message"))
        assertEquals(true, success.getBoolean("status"))

        // A second mandate on the same gateway, without pa: the app declines, and the newer reply,
        // 1104 with status false, replaces the first in the last loaded URL.
        val failure = mandateWithAnswer("upi://mandate?tr=TR-2")
        assertEquals(1104, failure.getInt("statusCode"))
        assertEquals(false, failure.getBoolean("status"))
    }

    @Test
    fun aUpiAppsSuccessWithATrailingAmpersandStillGives1103() {
        openGateway(TorvenorServiceMode.OTP)
        val upiApp = ComponentName("com.example.upiapp", UpiAppActivity::class.java.name)
        shadowOf(activity.packageManager).addActivityIfNotPresent(upiApp)
        shadowOf(activity.packageManager).addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
        page("openUpiIntent", "com.example.upiapp", "upi://mandate?pa=shop@bank&tr=TR-3")
        val (request, mandate) = startedModule(EsignMandateActivity::class.java)
        // Skips the UPI app and answers the module directly with a response string ending in a
        // bare "&". The module still has to read Status=SUCCESS from it for the page to get 1103.
        shadowOf(mandate).receiveResult(shadowOf(mandate).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("response", "txnId=T3&responseCode=00&Status=SUCCESS&txnRef=TR-3&"))
        relay(request, mandate)

        assertEquals(1103, pageCallback("getUpiFailureFromMobileSDK").getInt("statusCode"))
    }

    @Test
    fun aCvlTriggerStartsTheDbsEsignWithTheRequestXmlAndItsResponseComesBackSigned() {
        // FP service mode with provider "cvl" leads the biometric module to start ESignActivity.
        openGateway(TorvenorServiceMode.FP)
        val xml = "<Esign ver=\"2.1\" txn=\"TXN-1\" AuthMode=\"2\"/>"
        // Arguments in order: txnId, documentId, the request XML, a value echoed back as obj, a
        // "sign" or "seed" string, a seed value and the provider name.
        assertEquals(true, page("sendBiometricSigningTriggerEvent", "TXN-1", "DOC-1", xml, "1234", "sign", "SEED-1", "cvl"))
        val (request, biometric) = startedModule(EsignBiometricActivity::class.java)

        val esign = shadowOf(biometric).nextStartedActivityForResult.intent
        assertEquals(ESignActivity::class.java.name, esign.component!!.className)
        // Resolving the intent shows that ESignActivity is declared in the test's manifest, so the
        // started intent has a target.
        assertNotNull(activity.packageManager.resolveActivity(esign, 0))
        // getSerializableExtra without a class argument is deprecated on newer APIs; the cast
        // throws if anything other than EsignParams is stored under API_PARAMS.
        @Suppress("DEPRECATION")
        val params = esign.getSerializableExtra("API_PARAMS") as EsignParams
        assertEquals(xml, params.xmlData)
        // With SANDBOX, the signer's params carry the session value UAT and the request XML
        // unchanged.
        assertEquals("UAT", params.sessionData)

        // ERROR false plus a response XML is the successful answer, and the XML reaches the page
        // unchanged as msg.
        shadowOf(biometric).receiveResult(esign, Activity.RESULT_OK,
            Intent().putExtra("ERROR", false).putExtra("ESIGN_RESPONSE_XML", "<EsignResp status=\"1\"/>"))
        relay(request, biometric)
        val signed = pageCallback("androidEsignComplete")
        // documentId, txnId and obj echo the trigger's arguments, identifier comes from the
        // config's userIdentifier, provider echoes the trigger, and seeding is false for the
        // "sign" string.
        assertEquals("DOC-1", signed.getString("documentId"))
        assertEquals(false, signed.getBoolean("seeding"))
        assertEquals("<EsignResp status=\"1\"/>", signed.getString("msg"))
        assertEquals("TXN-1", signed.getString("txnId"))
        assertEquals("1234", signed.getString("obj"))
        assertEquals("user@example.com", signed.getString("identifier"))
        assertEquals("cvl", signed.getString("provider"))
    }

    @Test
    fun faceWithoutTheRdAppOutsideProductionEndsWithError1002() {
        // FACE with SANDBOX and no face RD app registered: the module shows the rd_service_msg
        // dialog instead of starting a signer.
        openGateway(TorvenorServiceMode.FACE)
        assertEquals(true, page("sendBiometricSigningTriggerEvent", "TXN-1", "DOC-1", "<Esign/>", "1234", "sign", "SEED-1", "nsdl_v2"))
        val (_, biometric) = startedModule(EsignBiometricActivity::class.java)
        // Lets the module post its dialog before the test reads the latest alert dialog.
        idle()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.rd_service_msg), shadowOf(dialog).message.toString())
        // Outside PRODUCTION, confirming the dialog finishes the module instead of opening a store
        // page, unlike the production test below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(biometric.isFinishing)
        assertEquals(1002, shadowOf(biometric).resultCode)
        // The result code and the failingBundle's error_code carry the same 1002; the cast throws
        // if the extra is missing.
        val failing = shadowOf(biometric).resultIntent.getBundleExtra("failingBundle") as Bundle
        assertEquals(1002, failing.getInt("error_code"))
        assertEquals("Please install face rd app and try again", failing.getString("message"))
    }

    @Test
    fun anyOtherProviderStartsTheAadhaarEsignEntryAndItsCancelEndsWithMinus1000() {
        openGateway(TorvenorServiceMode.FP)
        // Provider nsdl_v2 with FP goes to NsdlEsignActivity with an fp CAPTURE action: the XML
        // travels as msg, SANDBOX becomes the env value PREPROD, and returnUrl is a fixed string.
        assertEquals(true, page("sendBiometricSigningTriggerEvent", "TXN-1", "DOC-1", "<Esign authMode=\"1\"/>", "1234", "seed", "SEED-1", "nsdl_v2"))
        val (_, biometric) = startedModule(EsignBiometricActivity::class.java)

        val entry = shadowOf(biometric).nextStartedActivityForResult.intent
        assertEquals(NsdlEsignActivity::class.java.name, entry.component!!.className)
        assertEquals("com.ixrotia.egov.esign.rdservice.fp.CAPTURE", entry.action)
        assertEquals("<Esign authMode=\"1\"/>", entry.getStringExtra("msg"))
        assertEquals("PREPROD", entry.getStringExtra("env"))
        assertEquals("com.torvenor.in.esign2sdk", entry.getStringExtra("returnUrl"))

        // A cancelled result with no data still produces a result: the module finishes with -1000
        // and "Signing cancelled" in failingBundle.
        shadowOf(biometric).receiveResult(entry, Activity.RESULT_CANCELED, null)
        assertTrue(biometric.isFinishing)
        assertEquals(-1000, shadowOf(biometric).resultCode)
        val failing = shadowOf(biometric).resultIntent.getBundleExtra("failingBundle") as Bundle
        assertEquals(-1000, failing.getInt("error_code"))
        assertEquals("Signing cancelled", failing.getString("message"))
    }

    @Test
    fun faceWithoutTheRdAppInProductionOpensTheStoreWaitsForTheInstallThenSigns() {
        openGateway(TorvenorServiceMode.FACE, TorvenorEnvironment.PRODUCTION)
        assertEquals(true, page("sendBiometricSigningTriggerEvent", "TXN-1", "DOC-1", "<Esign/>", "1234", "sign", "SEED-1", "cvl"))
        // The module is built by hand here instead of through startedModule, so its controller
        // stays available to pause and resume it.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val controller = Robolectric.buildActivity(EsignBiometricActivity::class.java, request).setup()
        val biometric = controller.get()
        idle()
        // In PRODUCTION, the same confirmation opens the face RD app's store page instead of
        // ending the step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=in.gov.uidai.facerd", shadowOf(biometric).nextStartedActivity.dataString)
        // After one second of looper time, a waiting dialog shows, whose header holds the
        // waiting_rd_service text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val waiting = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(waiting.isShowing)
        assertEquals(activity.getString(R.string.waiting_rd_service), waiting.findViewById<TextView>(R.id.headerTextDialog)!!.text.toString())

        // Back from the store before and after the install: the dialog stays until the app is there.
        controller.pause().resume()
        // Resuming without the app leaves the dialog up, even after another second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(waiting.isShowing)
        val faceRd = ComponentName("in.gov.uidai.facerd", "in.gov.uidai.facerd.CaptureActivity")
        // Registers an activity for the face CAPTURE action. After one more second of looper time
        // the waiting dialog is gone and ESignActivity is started, with no further resume needed.
        shadowOf(activity.packageManager).addActivityIfNotPresent(faceRd)
        shadowOf(activity.packageManager).addIntentFilterForActivity(faceRd, IntentFilter("in.gov.uidai.rdservice.face.CAPTURE"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!waiting.isShowing)
        assertEquals(ESignActivity::class.java.name, shadowOf(biometric).nextStartedActivityForResult.intent.component!!.className)
    }
}
