package `in`.torvenor.sdk.kyc.offline

/** What the offline eKYC screens ask of the hidden page that runs the download. */
interface OkycListener {
    fun downloadXml()

    fun focusAadhaarCode()

    fun focusCaptchaCode()

    fun focusOtpCode()

    fun focusShareCode()

    fun setAadhaarCaptcha(aadhaar: String?, captcha: String?)

    fun setOtp(otp: String)

    fun resendOtp()

    fun refreshCaptcha()
}
