package com.selmedor.origin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import `in`.torvenor.sdk.gateway.Torvenor
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.interfaces.TorvenorSuccessFailureInterface
import `in`.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.gateway.model.TorvenorSdkResponse
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.kyc.TorvenorOkycSession
import `in`.torvenor.sdk.kyc.TorvenorWorkflowSession
import `in`.torvenor.sdk.kyc.offline.OKycResponseListener
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part for the bundled SDKs (AppLauncher's `launch.sdk` entries), which no caller in
 * the tree plays: this activity inits the SDK entry that its "sdk" extra names (`workflow`, `okyc`,
 * `gateway`) with the input of its "input" extra while it is created, as the SDK asks, starts it once
 * resumed, and prints each listener callback and each activity result that comes back.
 * Input: `environment` (SANDBOX, PRODUCTION, DEVELOPMENT), `documentId`, `identifier`, `tokenId`,
 * `requestId`, `userIdentifier`, `logo`, `serviceMode` (e.g. FP, FACE), `additionalData` (an object of strings).
 */
class SdkExampleActivity : ComponentActivity(), WorkflowResponseListener, AdditionalFunctionalInterfaces<TorvenorStateObject>,
    OKycResponseListener, TorvenorSuccessFailureInterface {
    private var start: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdk = intent.getStringExtra("sdk")
        val input = JSONObject(intent.getStringExtra("input") ?: "{}")
        val config = TorvenorConfig().apply {
            environment = input.optString("environment").takeIf { it.isNotEmpty() }?.let { TorvenorEnvironment.valueOf(it) }
            requestId = input.optString("requestId", input.optString("documentId"))
            userIdentifier = input.optString("userIdentifier", input.optString("identifier"))
            logo = input.optString("logo").takeIf { it.isNotEmpty() }
            serviceMode = input.optString("serviceMode").takeIf { it.isNotEmpty() }?.let { TorvenorServiceMode.valueOf(it) }
        }
        val documentId = input.optString("documentId")
        val identifier = input.optString("identifier")
        val tokenId = input.optString("tokenId").takeIf { it.isNotEmpty() }
        val additionalData = input.optJSONObject("additionalData")?.let { data -> HashMap(data.keys().asSequence().associateWith { data.getString(it) }) }
        try {
            start = when (sdk) {
                "workflow" -> TorvenorWorkflowSession().let { session ->
                    session.init(this, config, this)
                    return@let { session.start(documentId, identifier, tokenId, additionalData) }
                }
                "okyc" -> TorvenorOkycSession().let { session ->
                    session.init(this, config)
                    return@let { session.start() }
                }
                "gateway" -> Torvenor().let { torvenor ->
                    torvenor.init(this, config)
                    return@let { torvenor.start(documentId, identifier, tokenId) }
                }
                // The UPI SDK's builder: `clientId`, `clientSecret`, `id` (the mandate or KYC id), `service` (MANDATE, PENNY_DROP).
                "upi" -> com.torvenor.digioupi.Torvenor.Builder().clientKeys(input.optString("clientId"), input.optString("clientSecret"))
                    .environment(config.environment ?: TorvenorEnvironment.SANDBOX).setId(input.optString("id"))
                    .serviceType(`in`.torvenor.sdk.gateway.enums.TorvenorService.valueOf(input.optString("service", "MANDATE")))
                    .setLogo(input.optString("logo")).build().let { upi -> return@let { upi.start(this) } }
                else -> null.also { println("[sdk] no SDK entry '$sdk' (workflow, okyc, gateway, upi)") }
            }
        } catch (e: TorvenorException) {
            println("[sdk] $sdk refused: ${e.errorCode} ${e.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        val pending = start ?: return
        start = null
        try {
            pending()
            println("[sdk] ${intent.getStringExtra("sdk")} started")
        } catch (e: TorvenorException) {
            println("[sdk] start refused: ${e.errorCode} ${e.message}")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println("[sdk] activity result $resultCode ${data?.extras?.let { extras -> extras.keySet().associateWith { extras.get(it) } }}")
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun print(callback: String, value: Any?) = println("[sdk] $callback: ${describe(value)}")

    override fun onWorkflowSuccess(response: WorkflowResponse) = print("onWorkflowSuccess", response)
    override fun onWorkflowFailure(response: WorkflowResponse) = print("onWorkflowFailure", response)
    override fun onGatewayEvent(gatewayEvent: GatewayEvent) = print("onGatewayEvent", gatewayEvent.jsonObject)
    override fun onFaqClick(state: TorvenorStateObject?) = print("onFaqClick", state)
    override fun onCloseClick(state: TorvenorStateObject?) = print("onCloseClick", state)
    override fun onOKycSuccess(response: OKycResponse) = print("onOKycSuccess", response)
    override fun onOKycFailure(response: OKycResponse) = print("onOKycFailure", response)
    override fun onUpdateEvent(event: GatewayEvent) = print("onUpdateEvent", event.jsonObject)
    override fun onSuccess(response: TorvenorSdkResponse) = print("onSuccess", response)
    override fun onFailure(response: TorvenorSdkResponse) = print("onFailure", response)

    companion object {
        /** A response's fields with their values, or the value itself. */
        private fun describe(value: Any?): String = when (value) {
            null, is JSONObject -> value.toString()
            else -> value.javaClass.declaredFields.filter { it.name != "Companion" }.joinToString(", ", "{", "}") { field ->
                field.isAccessible = true
                "${field.name}=${field.get(value).let { if (it is Array<*>) it.contentToString() else it }}"
            }
        }

        /**
         * Plays the page's part on the web screen of [activity] (AppLauncher's `launch.page` entries,
         * `interface:method:args`, args a JSON list of strings, and numbers for an Int parameter): calls the method of the object that
         * the page reaches as window.interface, and prints what it returns. Two more "interfaces":
         * `client` hands the web screen a page callback of its WebView's clients (`onPageFinished`,
         * `shouldInterceptRequest`, `onReceivedError`: url or code, description, url; `onDownloadStart`:
         * url; `onShowFileChooser`: accept types, capture, or none; the files it gets are printed; without an SDK web screen, the
         * first three reach the client of the activity's own web view), and `screen` plays the user on the native screen in front (`type`: view id, text;
         * `tap`: view id; a field's message is printed), e.g. the offline eKYC's `aadhaar_et`, `captcha_et`, `otp_input`, `proceed_button`.
         */
        fun page(activity: FragmentActivity, entry: String) {
            val (name, method) = entry.split(':', limit = 3)
            val args = JSONArray(entry.split(':', limit = 3).getOrElse(2) { "[]" }.ifBlank { "[]" })
            if (name == "screen") return screen(activity, method, Array(args.length()) { args.getString(it) })
            val screen = webScreen(activity)
                ?: return if (name == "client") webClient(activity, method, Array(args.length()) { args.getString(it) })
                else println("[sdk] page: no web screen in ${activity.javaClass.simpleName}")
            if (name == "client") return client(screen, method, Array(args.length()) { args.getString(it) })
            val bridge = shadowOf(screen.binding!!.webView as WebView).getJavascriptInterface(name)
                ?: return println("[sdk] page: the web screen has no interface $name")
            val call = bridge.javaClass.methods.firstOrNull { it.name == method && it.parameterCount == args.length() }
                ?: return println("[sdk] page: $name has no $method of ${args.length()} arguments")
            println("[sdk] page: $name.$method -> ${call.invoke(bridge, *Array(args.length()) { if (call.parameterTypes[it] == Int::class.javaPrimitiveType) args.getInt(it) else args.getString(it) })}")
        }

        /** The last web screen of the activity, also one inside another screen (the offline eKYC's hidden page). */
        private fun webScreen(activity: FragmentActivity): WebviewFragment? {
            fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragmentList) }
            return all(activity.supportFragmentManager.fragmentList).filterIsInstance<WebviewFragment>().lastOrNull()
        }

        private fun client(screen: WebviewFragment, method: String, args: Array<String>) {
            when (method) {
                "onPageFinished" -> screen.onPageFinished(args[0])
                "shouldInterceptRequest" -> screen.shouldInterceptRequest(request(args[0]), null)
                "onReceivedError" -> screen.onReceivedError(args[0].toInt(), args[1], args[2])
                "onDownloadStart" -> screen.onDownloadStart(args[0], null, null, null, 0)
                // The page's file input (accept types, comma-separated; capture; none: no params): the files that come back are printed.
                "onShowFileChooser" -> screen.onShowFileChooser({ println("[sdk] page: the file input gets ${it?.toList()}") }, if (args.isEmpty()) null else object : WebChromeClient.FileChooserParams() {
                    override fun getMode() = MODE_OPEN
                    override fun getAcceptTypes() = args[0].split(',').toTypedArray()
                    override fun isCaptureEnabled() = args.getOrNull(1).toBoolean()
                    override fun getTitle() = null
                    override fun getFilenameHint() = null
                    override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType(args[0])
                })
                else -> return println("[sdk] page: the web screen's clients have no $method")
            }
            println("[sdk] page: client.$method")
        }

        /** A page's request for [url]. */
        private fun request(url: String) = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }

        /** The page callbacks of the client of the activity's own web view (e.g. the DBS WebViewActivity's), where no SDK web screen is. */
        private fun webClient(activity: FragmentActivity, method: String, args: Array<String>) {
            fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            val view = find(activity.window.decorView) ?: return println("[sdk] page: no web view in ${activity.javaClass.simpleName}")
            val client = shadowOf(view).webViewClient
            // A URL of the page (e.g. a link's) is resolved against the page's own address, as a browser does.
            val url = view.url?.let { java.net.URI(it).resolve(args[0]).toString() } ?: args[0]
            when (method) {
                "onPageFinished" -> client.onPageFinished(view, url)
                "shouldInterceptRequest" -> client.shouldInterceptRequest(view, request(url))
                "onReceivedError" -> @Suppress("DEPRECATION") client.onReceivedError(view, args[0].toInt(), args[1], args[2])
                else -> return println("[sdk] page: the web view's client has no $method")
            }
            println("[sdk] page: client.$method")
        }

        private fun screen(activity: FragmentActivity, method: String, args: Array<String>) {
            val view = activity.findViewById<View>(activity.resources.getIdentifier(args[0], "id", activity.packageName))
                ?: return println("[sdk] page: no view ${args[0]} on the screen")
            when (method) {
                "type" -> (view as TextView).text = args[1]
                "tap" -> view.performClick()
                else -> return println("[sdk] page: the screen has no $method")
            }
            shadowOf(Looper.getMainLooper()).idle()
            // A field's message, as its screen shows it under the field.
            println("[sdk] page: screen.$method ${args[0]}" + ((view.parent as? TextInputLayout)?.error?.let { " -> $it" } ?: ""))
        }

        /** The web screen's address, as the host prints it once the SDK's activity shows it. */
        fun url(activity: TorvenorActivity): String? =
            activity.supportFragmentManager.fragmentList.filterIsInstance<WebviewFragment>().lastOrNull()
                ?.binding?.webView?.let { shadowOf(it as WebView).lastLoadedUrl }
    }
}
