package `in`.torvenor.sdk.kyc.offline

import androidx.annotation.Keep
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse

/** The host's listener of an offline Aadhaar eKYC session. */
@Keep
interface OKycResponseListener {
    fun onOKycSuccess(response: OKycResponse)

    fun onOKycFailure(response: OKycResponse)
}
