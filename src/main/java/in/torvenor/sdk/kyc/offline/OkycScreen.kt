package `in`.torvenor.sdk.kyc.offline

/** The offline eKYC screen that the view model's navigation observer shows. */
enum class OkycScreen {
    AADHAAR,
    OTP,
    SHARE_CODE
}
