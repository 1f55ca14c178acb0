package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.remote.RemoteApi
import ai.syrovio.app.security.shouldnotobfuscated.dto.HandshakeRequest

/** Builds the handshake request and sends it to the server. */
class HandshakeTask(private val interactor: AffirmationHandler) {
    fun run() {
        try {
            val request = HandshakeRequest()
            request.deviceDetails = AffirmationHandler.instance!!.buildDeviceDetails()
            request.requestInfo = if (AffirmationHandler.instance == null) null else AffirmationHandler.buildRequestInfo()
            request.clientInfoHandshake = AppSyrovioInteractor.channelInfo
            // A missing channelInfo or channelId throws here, so no request is sent and only the
            // error is logged.
            request.channelId = AppSyrovioInteractor.channelInfo?.channelId!!

            request.vbsFlag = ScanHelper.vbsFlag()
            androidx.datastore.preferences.b.P("${AppSyrovioInteractor.handshakeTag}|Hand-C${ScanUtils.sessionTag()}")

            // Both callbacks wrap the same interactor and differ only by their code, 8 or 9.
            RemoteApi.sendHandshake(request, AffirmationCallback(interactor, 8), AffirmationCallback(interactor, 9))
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, interactor.tag, "HandShake: =======>:: Error: $e")
        }
    }
}
