package `in`.torvenor.sdk.gateway.ui

import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * A utility class responsible for setting up and configuring a [WebView] within a [WebviewFragment].
 *
 * This action encapsulates the logic for preparing the WebView to load a specific URL, including
 * clearing previous states, configuring WebSettings, enabling JavaScript and DOM storage,
 * setting up geolocation, and adding JavaScript interfaces.
 */
class WebViewSetupAction(private val fragment: WebviewFragment) {
    /**
     * Invokes the setup process for the WebView associated with the [WebviewFragment].
     *
     * This suspend function prepares the WebView to load a URL. It includes the following steps:
     * - Resets the timed out state in the ViewModel and hides the error screen.
     * - Retrieves the URL from the ViewModel and logs it for debugging.
     * - Makes the WebView and its progress bar visible.
     * - Retrieves the JavaScript interfaces from the ViewModel.
     * - Configures various WebView settings, including enabling JavaScript and DOM storage.
     * - Sets the focus to the WebView.
     * - Configures geolocation settings.
     * - Loads the URL into the WebView.
     * - Adds any provided JavaScript interfaces.
     */
    suspend fun invoke() {
        // Reset before loading so that a timeout from an earlier load does not carry over to this
        // one.
        fragment.viewModel.timedOut = false
        fragment.binding?.errorScreen?.errorScreenMain?.visibility = View.GONE
        fragment.viewModel.let {
            val url = it.url.get()
            Log.d(WebviewFragment.TAG, "loadWebviewWithGivenUrl: $url")
            fragment.binding?.webView?.visibility = View.VISIBLE
            fragment.binding?.progressBarLayout?.visibility = View.VISIBLE
            fragment.binding?.webView?.let { web ->
                val interfaces = it.jsInterfaces
                // This is a static setting and applies to every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(false)
                with(web) {
                    // Clear form data to prevent any remaining form elements from showing
                    clearFormData()
                    // Clearing comes before loadUrl, so the new page starts with an empty back
                    // stack. clearCache(true) also removes disk-cached files.
                    clearHistory()
                    clearCache(true)
                    setLayerType(View.LAYER_TYPE_HARDWARE, null)

                    val settings: WebSettings = web.settings
                    settings.setSaveFormData(false)
                    settings.setJavaScriptEnabled(true)
                    settings.setDomStorageEnabled(true)
                    settings.setMediaPlaybackRequiresUserGesture(false)
                    settings.setLoadWithOverviewMode(true)
                    settings.setUseWideViewPort(true)
                    requestFocus(View.FOCUS_DOWN)

                    settings.setJavaScriptCanOpenWindowsAutomatically(true)
                    // An https page will not load http subresources.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
                    // With this enabled, window.open is delivered to
                    // WebChromeClient.onCreateWindow instead of navigating the current view.
                    settings.setSupportMultipleWindows(true)
                    settings.setGeolocationEnabled(true)
                    // Geolocation data goes under the app's internal files directory.
                    settings.setGeolocationDatabasePath(web.context.filesDir.path)
                    // A null or empty URL skips loading, but the WebView and progress bar have
                    // already been made visible.
                    if (!url.isNullOrEmpty()) {
                        loadUrl(url)
                    }
                    // A null interface list adds nothing.
                    interfaces?.forEach { jsi ->
                        addJavascriptInterface(
                            jsi.interfaceObject,
                            jsi.name
                        )
                    }
                }
            }
        }
    }
}
