/*
 * Retries focusing the share-code field and registering its change event five times, one second
 * apart.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import kotlinx.coroutines.delay

internal suspend fun OfflineKycWebView.repeatShareCodeFocus() {
    repeat(5) {
        delay(1000)
        callFocusShareCode()
        addShareCodeChangeEvent()
    }
}
