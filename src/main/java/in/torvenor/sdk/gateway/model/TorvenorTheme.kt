package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The host's colours and font for the gateway pages. A colour is a colour resource id (above 0
 * when set) or, failing that, a hex string.
 */
@Keep
class TorvenorTheme : Serializable {
    var primaryColor: Int = 0
    var primaryColorHex: String? = null
    var secondaryColor: Int = 0
    var secondaryColorHex: String? = null
    var fontFamily: String? = null
    var fontUrl: String? = null
    var fontFormat: String? = null
}
