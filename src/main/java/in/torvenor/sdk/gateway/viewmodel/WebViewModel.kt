/*
 * Builds the web page address for a gateway session and holds the state that the WebView screen
 * and its clients bind to. On construction it fills lookup tables that pair WebView error codes
 * with a heading and an icon, then creates a WebViewClientBridge and a WebChromeClientAdapter,
 * each holding this ViewModel. The bridge reads webViewCallback for every page event and clears
 * loading when a page finishes. getUrl reads config, ids and extra data from a TorvenorViewModel,
 * writes a fresh txnId back to it, and joins path segments and a query map into one string.
 */
package `in`.torvenor.sdk.gateway.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.webkit.WebViewClient.ERROR_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_BAD_URL
import android.webkit.WebViewClient.ERROR_CONNECT
import android.webkit.WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
import android.webkit.WebViewClient.ERROR_FILE
import android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import android.webkit.WebViewClient.ERROR_IO
import android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_REDIRECT_LOOP
import android.webkit.WebViewClient.ERROR_TIMEOUT
import android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS
import android.webkit.WebViewClient.ERROR_UNKNOWN
import android.webkit.WebViewClient.ERROR_UNSAFE_RESOURCE
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.ViewModel

import com.torletec.dbsekycapi.WebChromeClientAdapter

import `in`.torvenor.sdk.gateway.R
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.providersList.AvailableFeatureRegistrationInterfaces
import `in`.torvenor.sdk.gateway.ui.WebViewCallback

import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.SecureRandom

import org.json.JSONObject

/**
 * ViewModel class for WebView related implementation.
 *
 * This class is responsible for providing necessary implementations required for initialisation of WebView.
 * Implementations include:
 * - webViewClient
 * - webChromeClient
 * - javascript interface
 *
 * Along with these it also provides live binding implementations for observing loading and internet availability.
 *
 */
@Keep
class WebViewModel: ViewModel() {
    val url = ObservableField<String>()
    val webViewClient = ObservableField<WebViewClient>()
    /**
     * Must be set before the first navigation reaches the bridge, whose shouldOverrideUrlLoading
     * dereferences it with !!; the bridge's other events are skipped while it is null.
     */
    var webViewCallback : WebViewCallback? = null
    val webChromeClient = ObservableField<WebChromeClient>()
    /**
     * Starts true so the first load shows as in progress; WebViewClientBridge.onPageFinished sets
     * it to false.
     */
    val loading = ObservableBoolean(true)
    val loadingMessage = ObservableField("")
    val jsInterfaces = ObservableArrayList<JSInterface>()
    /**
     * Holds a string resource id, not the text itself.
     */
    var cancelMessage = R.string.cancel_message
    var restrictCancellation = true
    var geoLocationOrigin: String? = null
    var geoLocationPermissionCallback: GeolocationPermissions.Callback? = null
    var callbackPermissionRequest: PermissionRequest? = null
    var cameraObject: String? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var fileChooserParams: WebChromeClient.FileChooserParams? = null
    var downloadedFile: File? = null
    var featureType: ModuleType? = null
    var okycFlow = false
    var internet = ObservableBoolean(true)
    var retry = 1
    var progress = ObservableInt(0)
    /**
     * Both maps are keyed by the WebViewClient ERROR_* codes, the same kind of code the bridge
     * forwards from onReceivedError; a code with no entry gives null on lookup.
     */
    val errorHeadingTextMap = hashMapOf<Int, String>()
    val errorIconMap = hashMapOf<Int, Int>()
    var timedOut: Boolean = false

    /**
     * The maps are filled before the clients are created, and both clients get this ViewModel so
     * their events can reach loading and webViewCallback.
     */
    init {
        createErrorMap()
        webViewClient.set(WebViewClientBridge(this))
        webChromeClient.set(WebChromeClientAdapter(this, 2))
    }

    private fun createErrorMap() {
        errorHeadingTextMap[ERROR_UNKNOWN] = "Generic error"
        errorHeadingTextMap[ERROR_HOST_LOOKUP] = "Server or proxy hostname lookup failed"
        errorHeadingTextMap[ERROR_UNSUPPORTED_AUTH_SCHEME] = "Unsupported authentication scheme (not basic or digest)"
        errorHeadingTextMap[ERROR_AUTHENTICATION] = "User authentication failed on server"
        errorHeadingTextMap[ERROR_PROXY_AUTHENTICATION] = "User authentication failed on proxy"
        errorHeadingTextMap[ERROR_CONNECT] = "Failed to connect to the server"
        errorHeadingTextMap[ERROR_IO] = "Failed to read or write to the server"
        errorHeadingTextMap[ERROR_TIMEOUT] = "Connection timed out"
        errorHeadingTextMap[ERROR_REDIRECT_LOOP] = "Too many redirects"
        errorHeadingTextMap[ERROR_UNSUPPORTED_SCHEME] = "Unsupported URI scheme"
        errorHeadingTextMap[ERROR_FAILED_SSL_HANDSHAKE] = "Failed to perform SSL handshake"
        errorHeadingTextMap[ERROR_BAD_URL] = "Malformed URL"
        errorHeadingTextMap[ERROR_FILE] = "Generic file error"
        errorHeadingTextMap[ERROR_FILE_NOT_FOUND] = "File not found"
        errorHeadingTextMap[ERROR_TOO_MANY_REQUESTS] = "Too many requests during this load"
        // ERROR_UNSAFE_RESOURCE exists only from API 26, so on older devices neither map has an
        // entry for it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            errorHeadingTextMap[ERROR_UNSAFE_RESOURCE] = "Resource load was canceled by Safe Browsing"
        }
        errorIconMap[ERROR_UNKNOWN] = R.drawable.ic_page_load_error
        errorIconMap[ERROR_HOST_LOOKUP] = R.drawable.ic_no_wifi
        errorIconMap[ERROR_UNSUPPORTED_AUTH_SCHEME] = R.drawable.ic_auth_error
        errorIconMap[ERROR_AUTHENTICATION] = R.drawable.ic_auth_error
        errorIconMap[ERROR_PROXY_AUTHENTICATION] = R.drawable.ic_auth_error
        errorIconMap[ERROR_CONNECT] = R.drawable.ic_no_wifi
        errorIconMap[ERROR_IO] = R.drawable.ic_server_error
        errorIconMap[ERROR_TIMEOUT] = R.drawable.time_out_icon
        errorIconMap[ERROR_REDIRECT_LOOP] = R.drawable.ic_server_error
        errorIconMap[ERROR_UNSUPPORTED_SCHEME] = R.drawable.ic_no_wifi
        errorIconMap[ERROR_FAILED_SSL_HANDSHAKE] = R.drawable.ic_link_error
        errorIconMap[ERROR_BAD_URL] = R.drawable.ic_link_error
        errorIconMap[ERROR_FILE] = R.drawable.ic_page_load_error
        errorIconMap[ERROR_FILE_NOT_FOUND] = R.drawable.ic_page_load_error
        errorIconMap[ERROR_TOO_MANY_REQUESTS] = R.drawable.ic_server_error
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            errorIconMap[ERROR_UNSAFE_RESOURCE] = R.drawable.ic_warning
        }
    }

    /**
     * Takes a color resource id, not a hex value, and turns it into a "#rrggbb" string; for a
     * resolved color 0xFF00FF00 the mask drops the alpha byte and the result is "#00ff00". If the
     * lookup throws, the fixed default string is returned instead.
     */
    private fun getColorFromHex(context: Context, intColor: Int): String {
        var colorValue = "#3F51B5"
        try {
            // six hex digits, zero padded, without the alpha channel
            colorValue =
                "#" + String.format("%06x", ContextCompat.getColor(context, intColor) and 0x00ffffff)
        } catch (e: Exception) {
        }
        return colorValue
    }

    fun setCancelMessage() {
    }

    /**
     * Builds base + "/#/gateway/login/{documentId}/{txnId}/{identifier}" followed by a query
     * string. Each call creates a new txnId and stores it on torvenorViewModel, so the stored value
     * matches the last URL built.
     */
    fun getUrl(torvenorViewModel: TorvenorViewModel, context: Context): String {
        val config = torvenorViewModel.config
        val environment = config?.environment
        // A config or environment that is null gets the same base address as DEVELOPMENT.
        val baseUrl = when (environment) {
            TorvenorEnvironment.SANDBOX -> "https://ext.service.example"
            TorvenorEnvironment.PRODUCTION -> "https://app.service.example"
            TorvenorEnvironment.DEVELOPMENT -> "https://dev-app.service.example"
            null -> "https://dev-app.service.example"
        }
        // The id is the decimal text of a random double in [0, 1), for example "0.5". It is
        // written to torvenorViewModel before the path is built, so both hold the same value.
        val txnId = SecureRandom().nextDouble().toString()
        torvenorViewModel.txnId = txnId
        val urlBuilder = StringBuilder().append(baseUrl).append("/#/gateway/login/").append(torvenorViewModel.documentId).append("/")
            .append(txnId).append("/").append(torvenorViewModel.identifier)
        // HashMap keeps no insertion order, so the order of parameters in the final URL is not
        // fixed. Values are typed nullable because an additionalData value may be null.
        val queryMap: MutableMap<String, String?> = HashMap()
        val logo = config?.logo ?: ""
        // The logo parameter is added only when config has a non-empty logo.
        if (!TextUtils.isEmpty(logo)) queryMap["logo"] = URLEncoder.encode(logo, StandardCharsets.UTF_8.toString())
        val tokenId = torvenorViewModel.tokenId
        if (!TextUtils.isEmpty(tokenId)) {
            if (tokenId != null) {
                queryMap["token_id"] = URLEncoder.encode(tokenId, StandardCharsets.UTF_8.toString())
            }
        }
        // FP and IRIS both send method=biometric, and IRIS also sends bioMode=iris; any other mode
        // adds neither key.
        if (config?.serviceMode == TorvenorServiceMode.FP) queryMap["method"] =
            "biometric"
        if (config?.serviceMode == TorvenorServiceMode.FACE) queryMap["method"] =
            "face"
        if (config?.serviceMode == TorvenorServiceMode.IRIS) {
            queryMap["method"] = "biometric"
            queryMap["bioMode"] = "iris"
        }
        val packageParams = JSONObject()
        val packageManager = context.packageManager
        val packageName = context.packageName
        // Reads this app's own package entry with no extra flags; name and package_name both carry
        // the package name.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        packageParams.put("name", packageInfo.packageName)
        packageParams.put("package_name", packageInfo.packageName)
        packageParams.put("version_name", packageInfo.versionName)
        packageParams.put("version_code", packageInfo.versionCode)
        // package, afl and theme hold JSON and are URL-encoded before they go in the map, as are
        // logo, token_id and additional data. The remaining values are appended as they are.
        val packageParamsInUrl = URLEncoder.encode(packageParams.toString(), StandardCharsets.UTF_8.toString())
        queryMap["package"] = packageParamsInUrl
        queryMap["android_sdk_version"] = torvenorViewModel.aarVersion

        // Maps each registered module type's string form to its versions. A module type that
        // repeats replaces the earlier entry, and an empty list leaves out afl entirely.
        if (AvailableFeatureRegistrationInterfaces.allFeaturesInterfacesList.isNotEmpty()) {
            val supportedFeatureModule = JSONObject()
            for (feature: FeatureRegistrationInterface in AvailableFeatureRegistrationInterfaces.allFeaturesInterfacesList) {
                supportedFeatureModule.put(feature.getModuleType().toString(), feature.getModuleVersions())
            }
            val featureModuleString = URLEncoder.encode(supportedFeatureModule.toString(), StandardCharsets.UTF_8.toString())
            queryMap["afl"] = featureModuleString
        }
        val whitelabelType = config?.otherParams?.whitelabelType
        if (whitelabelType != null) {
            queryMap["whitelabel_type"] = whitelabelType
        }
        // link_approach is sent only when it is true; false leaves the key out.
        if (config != null && config.linkApproach) queryMap["link_approach"] = "true"
        val torvenorTheme = config?.theme
        if (torvenorTheme != null) {
            val themeJson = JSONObject()
            // A positive primaryColor is treated as a color resource and wins over
            // primaryColorHex; the hex string is used only when the resource value is zero or
            // less. The secondary color follows the same rule.
            if (torvenorTheme.primaryColor > 0) themeJson.put(
                "PRIMARY_COLOR", getColorFromHex(context, torvenorTheme.primaryColor)
            )
            else if (!TextUtils.isEmpty(torvenorTheme.primaryColorHex)) themeJson.put(
                "PRIMARY_COLOR", torvenorTheme.primaryColorHex
            )
            if (torvenorTheme.secondaryColor > 0) themeJson.put(
                "SECONDARY_COLOR", getColorFromHex(context, torvenorTheme.secondaryColor)
            )
            else if (!TextUtils.isEmpty(torvenorTheme.secondaryColorHex)) themeJson.put(
                "SECONDARY_COLOR", torvenorTheme.secondaryColorHex
            )
            // Font fields go into the theme JSON only when they are non-empty, so an empty theme
            // produces "{}".
            if (!TextUtils.isEmpty(torvenorTheme.fontFamily)) themeJson.put(
                "FONT_FAMILY", torvenorTheme.fontFamily
            )
            if (!TextUtils.isEmpty(torvenorTheme.fontUrl)) themeJson.put(
                "FONT_URL", torvenorTheme.fontUrl
            )
            if (!TextUtils.isEmpty(torvenorTheme.fontFormat)) themeJson.put(
                "FONT_FORMAT", torvenorTheme.fontFormat
            )
            // If encoding throws, the theme parameter is left out and URL building goes on.
            try {
                val parsedThemeString = URLEncoder.encode(themeJson.toString(), StandardCharsets.UTF_8.toString())
                queryMap["theme"] = parsedThemeString
            } catch (ignored: Exception) {
            }
        }
        // additionalData entries are added after all built-in keys, so an entry with a key such as
        // "logo" or "method" replaces the value set above.
        val additionalData = torvenorViewModel.additionalData
        if (additionalData != null && additionalData.size > 0) {
            for ((key, value) in additionalData) {
                if (!key.startsWith("dg_")) queryMap[URLEncoder.encode(key, StandardCharsets.UTF_8.toString())] =
                    value?.let { URLEncoder.encode(it, StandardCharsets.UTF_8.toString()) }
                else {
                    // Drops the "dg_" prefix, so "dg_city" is sent as "city"; if "city" also
                    // appears without the prefix, the entry read later from additionalData wins.
                    val keyName = key.substring(3)
                    queryMap[URLEncoder.encode(keyName, StandardCharsets.UTF_8.toString())] =
                        value?.let { URLEncoder.encode(it, StandardCharsets.UTF_8.toString()) }
                }
            }
        }
        // The first pair starts with "?" and each later one with "&"; for {a=1, b=2} this appends
        // "?a=1&b=2", in whatever order the map yields them. An empty map adds nothing after the
        // path.
        var i = 0
        for ((key, value) in queryMap) {
            if (i == 0) urlBuilder.append("?").append(key).append("=").append(value)
            else urlBuilder.append("&").append(key).append("=").append(value)
            i++
        }
        return urlBuilder.toString()
    }
}
