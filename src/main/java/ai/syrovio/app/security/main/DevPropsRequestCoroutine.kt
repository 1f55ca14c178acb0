/*
 * Builds a HandshakeRequest carrying device details, request info, client handshake data, channel
 * id and the given props string. It sends the request through RemoteApi.callDevProps with two
 * OwnerCallback objects bound to the handler, with codes 4 and 5.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest

internal class DevPropsRequestCoroutine (private val core: AffirmationHandler, private val props: String) {

    suspend fun run() {

        try {
            val devRequest = HandshakeRequest()

            devRequest.deviceDetails = AffirmationHandler.instance!!.deviceDetails()
            devRequest.requestInfo = if (AffirmationHandler.instance == null) null else AffirmationHandler.requestInfo()
            devRequest.clientInfoHandshake = AppSyrovioInteractor.clientInfoHandshake
            devRequest.props = props
            // A missing clientInfoHandshake or channelId throws at the !!, and the catch logs it,
            // so no request is sent.
            devRequest.channelId = AppSyrovioInteractor.clientInfoHandshake?.channelId!!
            RemoteApi.callDevProps(
                devRequest,
                OwnerCallback(core, 4),
                OwnerCallback(core, 5)
            )
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, core.tag, "calDevProps API: Error: ====::: $e")
        }
    }
}
