/*
 * For a non-empty rule list, builds a handshake request carrying device details, request info, the
 * client handshake and the rules as ruleConfigDTO, then sends it with RemoteApi.sendRulesResult.
 * The response goes to a RulesResponseHandler built from the retry flag, owner, rules and
 * callbacks, and an OwnerCallback with code 10 is the other listener. Exceptions are logged only
 * as text.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

/** Sends the rules request to the backend. */
internal class RulesRequestCoroutine(
    private val rules: List<RuleItem>?,
    private val owner: AffirmationHandler,
    private val retryRequest: Boolean,
    private val callbacks: List<RuleItem>?,
) {
    suspend fun run() {
        try {
            // A null rules list throws here and is only logged; an empty list sends nothing and
            // invokes no callback.
            if (rules!!.isNotEmpty()) {
                val ruleRequest = HandshakeRequest().apply {
                    deviceDetails = AffirmationHandler.instance!!.deviceDetails()
                    requestInfo = AffirmationHandler.instance?.requestInfo()
                    clientInfoHandshake = AppSyrovioInteractor.clientInfoHandshake
                    ruleConfigDTO = rules
                    AppSecurityHelper.logInfo(owner.tag, "RulesResult Resp size ==>>>INPUT: " + rules.size)
                    channelId = AppSyrovioInteractor.clientInfoHandshake!!.channelId
                }
                RemoteApi.sendRulesResult(
                    ruleRequest,
                    RulesResponseHandler(retryRequest, owner, rules, callbacks),
                    OwnerCallback(owner, 10),
                )
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, owner.tag, e.toString())
        }
    }
}
