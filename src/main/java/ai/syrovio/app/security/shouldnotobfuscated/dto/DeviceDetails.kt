package ai.syrovio.app.security.shouldnotobfuscated.dto

/** The device state sent as HandshakeRequest.deviceDetails (built by AffirmationHandler). */
class DeviceDetails {
    var rootStatus: String? = null
}
