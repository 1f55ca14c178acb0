package `in`.torvenor.sdk.gateway.ui

import android.net.ConnectivityManager
import android.net.Network
import android.view.View

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A [ConnectivityManager.NetworkCallback] implementation that monitors changes in the device's network connectivity
 * and updates the UI of a [WebviewFragment] accordingly.
 *
 * This callback responds to network availability and loss events, ensuring that the UI reflects the current
 * online status.
 *
 * @param fragment The [WebviewFragment] that this callback interacts with to update the UI.
 */
class NetworkStateCallback(private val fragment: WebviewFragment) :
    ConnectivityManager.NetworkCallback() {

    /**
     * Called when a network is available.
     *
     * Launches a coroutine on the main thread that, if the error screen is showing, resets the URL to
     * "about:blank" and shows the WebView again. It then marks the device as online and enables
     * pull-to-refresh only when the WebView container has no child views.
     *
     * @param network The [Network] that is now available.
     */
    override fun onAvailable(network: Network) {
        // Network callbacks may arrive off the main thread, so view and observable updates go
        // through Main.
        super.onAvailable(network)
        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            // The URL is reset only while the error screen is showing. A page that loaded without
            // error keeps its content.
            if (fragment.binding?.errorScreen?.errorScreenMain?.isVisible == true) {
                fragment.viewModel.url.set("about:blank")
                fragment.binding?.webView?.visibility = View.VISIBLE
                fragment.binding?.errorScreen?.errorScreenMain?.visibility = View.GONE
            }
            fragment.viewModel.internet.set(true)
            // Pull-to-refresh is enabled only when webViewLayout is null or has no children. The
            // !! is reached only after the null test in the same expression.
            fragment.binding?.swipeRefreshContainer?.isEnabled =
                fragment.binding?.webViewLayout == null || fragment.binding!!.webViewLayout.childCount == 0
        }
    }

    /**
     * Called when a network is lost.
     *
     * Launches a coroutine on the main thread that waits two seconds and, if the device is still
     * disconnected, marks it as offline, stops the refresh indicator, shows the disconnected error
     * when a page is loading and no error screen is shown, and disables pull-to-refresh.
     *
     * @param network The [Network] that has been lost.
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            // 2000 ms debounce. If connectivity returns within two seconds, isConnected() is true
            // and nothing changes.
            delay(2000)
            if (!fragment.isConnected()) {
                fragment.viewModel.internet.set(false)
                fragment.binding?.swipeRefreshContainer?.isRefreshing = false
                if (fragment.viewModel.loading.get()) {
                    // The error is shown only during a load and only if no error screen is already
                    // up, so repeated losses do not re-show it.
                    if (fragment.binding?.errorScreen?.errorScreenMain?.isGone == true) {
                        // -2 matches WebViewClient.ERROR_HOST_LOOKUP, the same shape as a WebView
                        // load error.
                        fragment.showWebViewError(-2, "net::ERR_INTERNET_DISCONNECTED")
                    }
                }
                fragment.binding?.swipeRefreshContainer?.isEnabled = false
            }
        }
    }
}
