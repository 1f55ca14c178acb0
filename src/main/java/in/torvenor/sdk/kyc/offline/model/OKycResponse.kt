package `in`.torvenor.sdk.kyc.offline.model

import android.net.Uri
import androidx.annotation.Keep

/** The end of an offline eKYC session: its code and message, and on success the share code and the Aadhaar file. */
@Keep
class OKycResponse {
    var code: Int? = null
    var message: String? = null
    var shareCode: String? = null
    var aadhaarXML: Uri? = null
    var errorCode: Int? = null
}
