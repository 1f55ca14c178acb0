package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * Body of the server calls (handshake, rules result, skip alert, dev props, customer reference,
 * time change); each caller fills the fields its call needs and Gson writes the rest as absent.
 */
class HandshakeRequest {
    var deviceDetails: DeviceDetails? = null
    /** Built by AffirmationHandler.buildRequestInfo(); Gson writes it by its runtime type. */
    var requestInfo: Any? = null
    var clientInfoHandshake: ChannelInfo? = null
    var channelId: Int = 0
    var vbsFlag: String? = null
    var props: String? = null
    var ruleConfigDTO: List<RuleItem>? = null
    var jwtRequest: String? = null
}
