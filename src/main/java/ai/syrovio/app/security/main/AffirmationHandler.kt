package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.IntegrityTokenRequester
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.app.security.shouldnotobfuscated.dto.DeviceDetails
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.ProtectionResponse
import android.content.Context
import android.os.Build
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Server dialogue of the security SDK: handshake (the channel's licence check), affirmation with
 * the integrity token, auth token, customer reference, device properties, rules result and
 * skip-alert sync. Built once by InitializeAppLambda.
 */
class AffirmationHandler(val context: Context) {

    /** Log tag; also read as [TAG]. */
    val tag: String = "AffirmationHandler"
    val TAG: String get() = tag

    /** The facade this handler works for. */
    val interactor: AppSyrovioInteractor get() = AppSyrovioInteractor.instance!!

    init {
        AppSyrovioInteractor.affirmationHandler = this
    }

    /** Device state sent with every request: the native root check, once the library is loaded. */
    fun buildDeviceDetails(): DeviceDetails {
        return DeviceDetails().apply {
            rootStatus = if (NativeInteractor.isLibraryLoaded) NativeInteractor.q().toString() else null
        }
    }

    fun deviceDetails(): DeviceDetails = buildDeviceDetails()

    /** Request metadata sent with every request. */
    fun requestInfo(): Any? = buildRequestInfo()

    /** Sends the affirmation with the Play Integrity token [reason]; the answer brings the rules. */
    fun doAffirmation(reason: String) {
        try {
            val request = HandshakeRequest().apply {
                deviceDetails = buildDeviceDetails()
                requestInfo = buildRequestInfo()
                clientInfoHandshake = AppSyrovioInteractor.channelInfo
                channelId = AppSyrovioInteractor.channelInfo?.channelId ?: 0
                jwtRequest = reason
            }
            androidx.datastore.preferences.b.P("${AppSyrovioInteractor.handshakeTag}|Aff-C")
            RemoteApi.doAffirmation(request, AffirmationCallback(this, 10, request), RulesErrorListener(this, reason, 1))
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, tag, "DoAffirmation: =======>:: Error: $e")
        }
    }

    /** Sends the stored findings (rules result). */
    fun callRules() {
        GlobalScope.launch { CallRulesResultCoroutine(this@AffirmationHandler).run() }
    }

    /** Sends the findings again after the host was told of them. */
    fun refresh() {
        callRules()
    }

    /** No session yet: the handshake, and the offline check [OFFLINE_DELAY_MS] later. */
    fun checkSession() {
        val startTime = Ref.LongRef()
        startTime.element = System.currentTimeMillis()
        Timer().schedule(OfflineCheckTask(interactor, startTime), OFFLINE_DELAY_MS)
        HandshakeTask(this).run()
    }

    /** A session is there: start the native scan and go on to the affirmation. */
    fun runNativeCheck(native: NativeInteractor) {
        if (native.isLibraryLoaded) native.startNativeScan()
        GlobalScope.launch { IntegrityTokenRequester().request() }
    }

    /** Sends the handshake again. */
    fun fallback() {
        HandshakeTask(this).run()
    }

    /** The native status while the session is valid; non-zero is a finding of the native scan. */
    fun onStatus(status: Any?) {
        AppSecurityHelper.logInfo(tag, "native status: $status")
        AppSyrovioInteractor.scanResult = status
    }

    fun runDeferredStatus() {
        SecurityStatusCheckTask(interactor).run()
    }

    /** Starts the server dialogue unless it already answered. */
    fun checkEnvironment() {
        if (!AppSyrovioInteractor.apiCalled) checkSession()
    }

    /** A fresh auth token arrived from the token retry: send the affirmation again. */
    fun handleToken(token: String) {
        doAffirmation(token)
    }

    /** A Play Integrity token arrived: the affirmation, after an auth token when the session has none. */
    fun submitIntegrityToken(token: String) {
        if (SessionManager2.instance?.sessionToken().isNullOrEmpty()) AuthTokenRequestTask(this, token).run() else doAffirmation(token)
    }

    companion object {
        /** Time the handshake and affirmation get before the offline flow starts. */
        const val OFFLINE_DELAY_MS = 5000L

        @JvmStatic var instance: AffirmationHandler? = null

        /** The session's auth token from the server (handshake or token retry), kept as the session token. */
        @JvmStatic var jwt: String? = null
            set(value) {
                field = value
                SessionManager2.instance?.saveString(value.orEmpty(), SessionManager2.SESSION_TOKEN_KEY)
            }

        val cachedHandler: AffirmationHandler? get() = instance

        @JvmStatic
        fun buildRequestInfo(): Any? {
            return linkedMapOf(
                "requestTime" to System.currentTimeMillis().toString(),
                "osVersion" to Build.VERSION.SDK_INT.toString(),
                "deviceModel" to Build.MODEL,
                "appVersionName" to AppSyrovioInteractor.channelInfo?.appVersionName,
            )
        }

        fun requestInfo(): Any? = buildRequestInfo()

        /** The JWT of the current session, sent on a time change. */
        @JvmStatic
        fun currentJwt(): String? = jwt

        /**
         * Handles the server's answer to the affirmation: online mode with the rules it brought
         * (kept in [AppSyrovioInteractor.serverRules]), then the findings and skipped-alerts sync and
         * the customer reference.
         */
        @JvmStatic
        fun handleAffirmation(handler: AffirmationHandler, request: HandshakeRequest, response: ProtectionResponse) {
            AppSyrovioInteractor.isAffirmationDone = true
            if (response.rootStatus != request.deviceDetails?.rootStatus) {
                AppSecurityHelper.logError(null, handler.tag,
                    "DoAffirmation: root status ${request.deviceDetails?.rootStatus} answered as ${response.rootStatus}")
            }
            val rules = AppSyrovioInteractor.serverRules
            val interactor = handler.interactor
            GlobalScope.launch { OnlineRulesHandler(rules, interactor).run() }
            GlobalScope.launch { CallRulesLambda(handler)() }
            GlobalScope.launch { SkipAlertLambda(handler)() }
            GlobalScope.launch { KeyGenerationCoroutine(handler).run() }
        }
    }
}
