/*
 * Checks the offline eKYC input rules. The Aadhaar screen shows an error through data binding when
 * the number fails its check digit, and OKycViewModel.onProceedAadhaar only passes the number and
 * captcha to its OkycListener once both checks succeed.
 */
package `in`.torvenor.sdk.kyc.offline

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import androidx.lifecycle.viewmodel.CreationExtras
import `in`.torvenor.sdk.kyc.databinding.AadhaarScreenBinding
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The offline eKYC's input checks: the Aadhaar screen's number (12 digits, Verhoeff) and the captcha's length. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineKycInputTest {

    /**
     * Records only what setAadhaarCaptcha receives. The other listener calls do nothing.
     */
    private class PageListener : OkycListener {
        var sent: Pair<String?, String?>? = null
        override fun setAadhaarCaptcha(aadhaar: String?, captcha: String?) { sent = aadhaar to captcha }
        override fun downloadXml() {}
        override fun focusAadhaarCode() {}
        override fun focusCaptchaCode() {}
        override fun focusOtpCode() {}
        override fun focusShareCode() {}
        override fun setOtp(otp: String) {}
        override fun resendOtp() {}
        override fun refreshCaptcha() {}
    }

    @Test
    fun aadhaarScreenShowsTheMessageForANumberThatFailsItsVerhoeffDigit() {
        val viewModel = OKycViewModel.factory.create(OKycViewModel::class.java, CreationExtras.Empty)
        val binding = AadhaarScreenBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        binding.viewModel = viewModel
        // Lets pending binding work apply before text is typed.
        shadowOf(Looper.getMainLooper()).idle()

        // Differs from the valid 234567890124 only in the last digit, so the check digit fails.
        binding.aadhaarEt.setText("234567890125")
        shadowOf(Looper.getMainLooper()).idle()
        // The view model's field follows the EditText through the binding even when the number is
        // invalid.
        assertEquals("234567890125", viewModel.aadhaar.get())
        assertEquals("Enter valid aadhaar number.", binding.aadhaarEtLayout.error)

        binding.aadhaarEt.setText("234567890124")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(binding.aadhaarEtLayout.error)
        // Thirteen digits are rejected even though the first twelve pass.
        assertFalse(TorvenorUtil.isValidAadhaar("2345678901240"))
    }

    @Test
    fun proceedSendsTheNumberAndCaptchaOnlyWhenBothPass() {
        // Built directly, with no binding, so only the view model's own fields are checked.
        val viewModel = OKycViewModel()
        val page = PageListener()
        viewModel.okycListener = page
        viewModel.aadhaar.set("234567890124")
        // A three-character captcha fails, so nothing is sent and sendingOtp stays false.
        viewModel.captcha.set("ab1")
        viewModel.onProceedAadhaar()
        assertEquals("Enter captcha code.", viewModel.captchaError.get())
        assertNull(page.sent)
        assertFalse(viewModel.sendingOtp.get())

        viewModel.captcha.set("ab1cd")
        viewModel.onProceedAadhaar()
        // A passing captcha sets the error to an empty string, not null.
        assertEquals("" , viewModel.captchaError.get())
        assertTrue(viewModel.sendingOtp.get())
        assertEquals("234567890124" to "ab1cd", page.sent)
    }
}
