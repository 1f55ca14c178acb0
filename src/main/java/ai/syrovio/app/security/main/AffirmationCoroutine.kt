/*
 * Wraps one affirmation pass as a suspend call. It logs the root status from the request's device
 * details next to the response's root status and blocklisting flag, then passes the request and
 * response to AffirmationHandler.handleAffirmation.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.ProtectionResponse

internal class AffirmationCoroutine (private val core: AffirmationHandler,
                                     private val request: HandshakeRequest,
                                     private val response: ProtectionResponse
) {

    suspend fun run() {

        // An exception here, including a null deviceDetails failing the !!, is only logged with
        // the handler's tag and does not reach the caller.
        try {
            val current = request.deviceDetails!!
            AppSecurityHelper.logInfo(
                core.tag,
                "DoAffirmation =>>>>> 1: ${current.rootStatus} ${response.rootStatus}blocklist${response.isblacklisting}"
            )
            AffirmationHandler.handleAffirmation(core, request, response)
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, core.tag, e.toString())
        }
    }
}
