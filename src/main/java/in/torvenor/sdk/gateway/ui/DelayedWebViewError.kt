package `in`.torvenor.sdk.gateway.ui

import kotlinx.coroutines.delay

// Shows the web view error after a two-second delay.
internal class DelayedWebViewError(
    private val errorCode: Int,
    private val fragment: WebviewFragment,
    private val message: String,
) {
    suspend operator fun invoke() {
        // Suspends without blocking, so cancelling the calling coroutine during the wait skips the
        // error display.
        delay(2000)
        fragment.showWebViewError(errorCode, message)
    }
}
