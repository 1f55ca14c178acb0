/*
 * Resumes a suspended coroutine with a WebView script result, reporting whether the OTP was
 * auto-filled.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class OfflineKycWebViewOtpCallback(private val continuation: Continuation<Boolean>) :
    ValueCallback<String> {
    override fun onReceiveValue(otpState: String?) {
        // Only the text "true", in any case, gives true. Null or any other text gives false.
        val isOtpAutoFilled = (otpState?.toBoolean() ?: false)
        // A continuation can be resumed only once, so each instance must receive a single value.
        continuation.resume(isOtpAutoFilled)
    }
}
