package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment
import `in`.torvenor.sdk.gateway.enums.TorvenorService
import `in`.torvenor.sdk.gateway.enums.TorvenorServiceMode
import java.io.Serializable

/** What the host app gives a session: environment, user, request, modes and look. */
@Keep
class TorvenorConfig : Serializable {
    var environment: TorvenorEnvironment? = null
    var userIdentifier: String? = null
    var requestId: String? = null
    var serviceMode: TorvenorServiceMode? = null
    var kycMode: KycMode? = null
    var upiServiceMode: TorvenorService? = null
    var theme: TorvenorTheme? = null
    var logo: String? = null
    var linkApproach: Boolean = false
    var otherParams: OtherParams? = null
    var aarVersion: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
}

/** Further gateway parameters of a config. */
@Keep
class OtherParams : Serializable {
    var whitelabelType: String? = null
}
