package `in`.torvenor.sdk.gateway.ui

import kotlinx.coroutines.delay

/**
 * A utility class responsible for stopping the loading of the [WebView] within a [WebviewFragment]
 * and resetting the URL in the ViewModel.
 */
class StopLoadingAction(private val fragment: WebviewFragment) {

    /**
     * Invokes the action to stop the loading of the current URL in the [WebView]
     * and then resets the URL in the view model.
     *
     * This suspend function performs the following steps:
     * 1. Stops any ongoing loading process in the [WebView].
     * 2. Waits for two seconds.
     * 3. Sets the URL in the view model to "about:blank".
     */
    suspend fun invoke() {
        // Loading stops first so the in-flight page cannot finish after the URL is reset.
        fragment.binding?.webView?.stopLoading()
        // Two-second wait before the view model's URL is set to about:blank.
        delay(2000)
        fragment.viewModel.let {
            it.url.set("about:blank")
        }
    }
}
