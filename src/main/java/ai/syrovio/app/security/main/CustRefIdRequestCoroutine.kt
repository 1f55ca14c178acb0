/*
 * Builds a handshake request from the shared AffirmationHandler instance and the interactor's
 * client handshake, then sends it through RemoteApi.callCustRefId with two OwnerCallback listeners
 * for the owner, tagged 2 and 3.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest

/** Fetches the customer ref id through the remote API. */
internal class CustRefIdRequestCoroutine(
    private val owner: AffirmationHandler,
) {
    suspend fun run() {
        try {
            val handShakeObject = HandshakeRequest().apply {
                // If the handler instance or the client handshake is unset, the !! throws and the
                // catch below only logs it, so no request goes out.
                deviceDetails = AffirmationHandler.instance!!.deviceDetails()
                requestInfo = AffirmationHandler.instance?.requestInfo()
                clientInfoHandshake = AppSyrovioInteractor.clientInfoHandshake
                channelId = AppSyrovioInteractor.clientInfoHandshake!!.channelId
            }
            RemoteApi.callCustRefId(
                handShakeObject,
                OwnerCallback(owner, 2),
                OwnerCallback(owner, 3),
            )
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, owner.tag, "callCustRefId API: Error: ====::: $e")
        }
    }
}
