package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * The host app's channel credentials, filled by MainApplication from the syrovio_ai natives and
 * sent as HandshakeRequest.clientInfoHandshake.
 */
class ChannelInfo {
    var packageName: String? = null
    var appName: String? = null
    var channelLicenseKey: String? = null
    var clientId: Int = 0
    var channelId: Int = 0
    var password: String? = null
    var mainAppVersionCode: String? = null
    var appVersionName: String? = null
}
