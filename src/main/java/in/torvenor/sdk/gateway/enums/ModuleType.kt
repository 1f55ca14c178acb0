package `in`.torvenor.sdk.gateway.enums

import androidx.annotation.Keep

/** The feature modules that can register with the gateway; each registers under one of these. */
@Keep
enum class ModuleType {
    ESIGN_OTP,
    ESIGN_BIOMETRICS,
    ESIGN_MANDATE,
    KYC_ML,
    KYC_NATIVE,
    KYC_OFFLINE,
    UPI,
}
