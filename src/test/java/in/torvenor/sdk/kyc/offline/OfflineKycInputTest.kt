package `in`.torvenor.sdk.kyc.offline

import android.app.Application
import org.robolectric.RuntimeEnvironment
import `in`.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.zip.GZIPInputStream

/** The offline eKYC's input checks (Aadhaar number, captcha) and its gzipped file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineKycInputTest {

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
    fun aadhaarNumberIsCheckedByItsVerhoeffDigit() {
        val viewModel = OKycViewModel.factory.create(OKycViewModel::class.java, androidx.lifecycle.viewmodel.CreationExtras.Empty)
        viewModel.aadhaar.set("234567890125")
        assertEquals("Enter valid aadhaar number.", viewModel.aadhaarError.get())
        viewModel.aadhaar.set("234567890124")
        assertEquals("", viewModel.aadhaarError.get())
        assertFalse(TorvenorUtil.isValidAadhaar("2345678901240"))
    }

    @Test
    fun proceedSendsTheNumberAndCaptchaOnlyWhenBothPass() {
        val viewModel = OKycViewModel()
        val page = PageListener()
        viewModel.okycListener = page
        viewModel.aadhaar.set("234567890124")
        viewModel.captcha.set("ab1")
        viewModel.onProceedAadhaar()
        assertEquals("Enter captcha code.", viewModel.captchaError.get())
        assertNull(page.sent)
        assertFalse(viewModel.sendingOtp.get())

        viewModel.captcha.set("ab1cd")
        viewModel.onProceedAadhaar()
        assertEquals("" , viewModel.captchaError.get())
        assertTrue(viewModel.sendingOtp.get())
        assertEquals("234567890124" to "ab1cd", page.sent)
    }

    @Test
    fun downloadedFileIsStoredGzippedInTheCache() {
        val context = RuntimeEnvironment.getApplication()
        val file = TorvenorUtil.createZipFile(context)
        TorvenorUtil.createGZip("<OfflinePaperlessKyc/>".byteInputStream(), file)
        assertEquals(context.cacheDir, file.parentFile)
        assertEquals("<OfflinePaperlessKyc/>", GZIPInputStream(file.inputStream()).reader().readText())
    }
}
