package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/** How the user signs or verifies: OTP, fingerprint, face, iris or offline Aadhaar eKYC. */
@Keep
enum class TorvenorServiceMode {
    OTP,
    FP,
    FACE,
    IRIS,
    OKYC,
}
