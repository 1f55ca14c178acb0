package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.DeviceDetails
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.ProtectionResponse
import android.content.Context

/**
 * Server dialogue of the security SDK: handshake ("affirmation"), auth token, customer reference,
 * device properties, rules result and skip-alert sync. Built once by InitializeAppLambda.
 */
class AffirmationHandler(val context: Context) {

    /** Log tag; also read as [TAG]. */
    val tag: String = "AffirmationHandler"
    val TAG: String get() = tag

    /** The facade this handler works for. */
    val interactor: AppSyrovioInteractor get() = AppSyrovioInteractor.instance!!

    /** Device state sent with every request. */
    fun buildDeviceDetails(): DeviceDetails {
        TODO("issue 4")
    }

    fun deviceDetails(): DeviceDetails = buildDeviceDetails()

    /** Request metadata sent with every request. */
    fun requestInfo(): Any? = buildRequestInfo()

    fun doAffirmation(reason: String) {
        TODO("issue 4")
    }

    fun callRules() {
        TODO("issue 4")
    }

    /** Sends the findings again after the host was told of them. */
    fun refresh() {
        TODO("issue 4")
    }

    fun checkSession() {
        TODO("issue 4")
    }

    fun runNativeCheck(native: NativeInteractor) {
        TODO("issue 4")
    }

    fun fallback() {
        TODO("issue 4")
    }

    fun onStatus(status: Any?) {
        TODO("issue 4")
    }

    fun runDeferredStatus() {
        TODO("issue 4")
    }

    fun checkEnvironment() {
        TODO("issue 4")
    }

    /** A fresh auth token arrived from the token retry. */
    fun handleToken(token: String) {
        TODO("issue 4")
    }

    /** A Play Integrity token arrived. */
    fun submitIntegrityToken(token: String) {
        TODO("issue 4")
    }

    companion object {
        @JvmStatic var instance: AffirmationHandler? = null

        val cachedHandler: AffirmationHandler? get() = instance

        @JvmStatic
        fun buildRequestInfo(): Any? {
            TODO("issue 4")
        }

        fun requestInfo(): Any? = buildRequestInfo()

        /** The JWT of the current session, sent on a time change. */
        @JvmStatic
        fun currentJwt(): String? {
            TODO("issue 4")
        }

        /** Handles the server's answer to the handshake: online rules or offline mode. */
        @JvmStatic
        fun handleAffirmation(handler: AffirmationHandler, request: HandshakeRequest, response: ProtectionResponse) {
            TODO("issue 4")
        }
    }
}
