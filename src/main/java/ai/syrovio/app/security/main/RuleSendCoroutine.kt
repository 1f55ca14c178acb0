/*
 * Builds a HandshakeRequest from the device details, request info, channel info and the given
 * rules. It passes the request to RemoteApi.sendSkipAlert with a success handler and an error
 * handler that both get the same rule list. An empty list sends nothing, and any Exception is
 * logged under the owner's tag instead of being thrown.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import java.util.ArrayList

class RuleSendCoroutine(private val rules: ArrayList<RuleItem>, private val owner: AffirmationHandler, private val fromCache: Boolean) {

    fun send() {
        try {
            if (rules.isNotEmpty()) {
                val request = HandshakeRequest().apply {
                    // instance!! throws when no AffirmationHandler exists; the outer catch then
                    // logs it and nothing is sent.
                    deviceDetails = AffirmationHandler.instance!!.buildDeviceDetails()
                    requestInfo = if (AffirmationHandler.instance == null) null else AffirmationHandler.buildRequestInfo()
                    clientInfoHandshake = AppSyrovioInteractor.channelInfo
                    ruleConfigDTO = rules
                }
                AppSecurityHelper.logInfo(owner.tag, "callSkipAlertApi Resp size ==>>>INPUT: ${rules.size}")
                // A null channelInfo or channelId throws here, before sendSkipAlert, and the catch
                // logs it.
                request.channelId = AppSyrovioInteractor.channelInfo?.channelId!!
                // fromCache tells the success handler which stored preference set to clear: false
                // clears the primary set and true clears the secondary set.
                RemoteApi.sendSkipAlert(request, SkipAlertResponseHandler(owner, rules, fromCache), SkipAlertErrorHandler(1, owner, rules))
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(null, owner.tag, e.toString())
        }

    }
}
