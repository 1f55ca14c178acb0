/*
 * Gives the coroutine scope bound to an OfflineKycWebView's lifecycle, which is cancelled once
 * that lifecycle is destroyed.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope

internal object LifecycleScopes {
    fun lifecycleScopeOf(
        fragment: OfflineKycWebView,
        loggingDetailsForNullActivity: String
    ): LifecycleCoroutineScope = fragment.lifecycle.coroutineScope
}
