/*
 * Holds the observable state of an offline Aadhaar KYC flow for data binding and forwards user
 * actions to an OkycListener. Text fields are checked as they change: an Aadhaar value of 12
 * characters or a captcha of 5 characters triggers its check, which fills or clears the matching
 * error field. Proceed actions validate first, raise a busy flag, then hand the values to the
 * listener. Every forwarded call is skipped while okycListener is null, so the host must set it
 * first.
 */
package `in`.torvenor.sdk.kyc.offline.viewmodel

import android.graphics.Bitmap
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import `in`.torvenor.sdk.kyc.offline.TorvenorUtil
import `in`.torvenor.sdk.kyc.offline.OkycListener
import `in`.torvenor.sdk.kyc.offline.OkycScreen

class OKycViewModel : ViewModel() {

    var okycListener: OkycListener? = null
    val aadhaar = ObservableField("")
    val aadhaarError = ObservableField("")
    val captcha = ObservableField("")
    val captchaError = ObservableField("")
    val otp = ObservableField("")
    val shareCode = ObservableField("")
    val captchaImage = ObservableField<Bitmap>()
    val sendingOtp = ObservableBoolean(false)
    val validatingOtp = ObservableBoolean(false)
    val downloadingXml = ObservableBoolean(false)
    val mainMessage = ObservableField("")
    val otpMessage = ObservableField("")
    val resentOtpTimer = ObservableInt(60)

    //Loading Observer
    val loadingObserver = ObservableBoolean(false)

    //Navigation Observer
    val navigationObserver = ObservableField(OkycScreen.AADHAAR)

    //Progress Message
    val progressMessage = ObservableField("")
    val otpErrorMessage = ObservableBoolean(false)

    //Focus Observers
    val aadhaarFieldFocus = ObservableBoolean(false)
    val captchaFieldFocus = ObservableBoolean(false)
    /**
     * Checks run only when the text reaches exactly the required length, so partial input shows no
     * error while typing, and edits to other lengths leave the last error text in place.
     */
    init {
        aadhaar.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable, i: Int) {
                if (aadhaar.get()?.length == 12) {
                    validationAadhaar()
                }
            }
        })
        captcha.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable, i: Int) {
                if (captcha.get()?.length == 5) {
                    // Reached only at length 5, so this check always passes and clears any captcha
                    // error.
                    validateCaptcha()
                }
            }
        })
    }

    /**
     * Any non-null captcha of exactly five characters passes; a null value or any other length
     * sets the error text and returns false.
     */
    private fun validateCaptcha(): Boolean {
        var isValid = false
        captcha.get()?.let {
            if (it.length == 5) {
                isValid = true
            }
        }
        captchaError.set(if (isValid) "" else "Enter captcha code.")
        return isValid
    }

    /**
     * Validate Aadhaar number
     * @return true if the number is valid
     */
    private fun validationAadhaar(): Boolean {
        // Validity comes entirely from TorvenorUtil.isValidAadhaar; the result both sets the error
        // field and is returned to the caller.
        var isValid : Boolean = TorvenorUtil.isValidAadhaar(aadhaar.get())
        aadhaarError.set(if (isValid) "" else "Enter valid aadhaar number.")
        return isValid
    }

    fun downloadXml() {
        okycListener?.downloadXml()
    }


    fun focusAadhaarCode() {
        okycListener?.focusAadhaarCode()
    }

    fun focusCaptchaCode() {
        okycListener?.focusCaptchaCode()
    }

    fun focusOtpCode() {
        okycListener?.focusOtpCode()
    }

    fun focusShareCode() {
        okycListener?.focusShareCode()
    }

    fun onProceedAadhaar() {

        // && short-circuits, so an invalid Aadhaar number stops before the captcha is checked and
        // leaves its error text unchanged. On success sendingOtp is set to true, and nothing in
        // this class resets it.
        if (validationAadhaar() && validateCaptcha()) {
            sendingOtp.set(true)
            okycListener?.setAadhaarCaptcha(aadhaar.get(), captcha.get())
        }
    }

    fun onProceedOtp() {
            validatingOtp.set(true)
            okycListener?.setOtp(otp.get()!!)
    }

    fun resendOtp() {
        okycListener?.resendOtp()
    }

    companion object {
        /**
         * Lets ViewModelProvider build the model, which takes no constructor arguments.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                return OKycViewModel() as T
            }
        }
    }

}
