/*
 * Inflates the module's layouts with DataBindingUtil, binds a view model to each, and checks
 * binding in both directions. Text typed into a view lands in a view-model field, and a field set
 * in code reaches its view and the submit button's enabled state. Every change is followed by
 * idling the main looper so pending bindings have run before anything is read.
 */
package com.torvenor.kyc_offline

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.torvenor.kyc_offline.databinding.AadhaarInputBindingImpl
import com.torvenor.kyc_offline.databinding.OtpScreenBinding
import com.torvenor.kyc_offline.databinding.ShareCodeScreenBinding
import com.torvenor.kyc_offline.viewmodel.OkycViewModel
import `in`.torvenor.sdk.kyc.BR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The KYC offline module's own screens, inflated through the data-binding runtime and its mapper, bound to its view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OkycScreenBindingTest {
    /**
     * JUnit makes a new instance for each test, so no test sees another test's view model state.
     */
    private val viewModel = OkycViewModel()

    private fun <T : ViewDataBinding> inflate(layoutId: Int): T {
        val binding: T = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), layoutId, null, false)
        // BR.viewModel is the variable id from the SDK's generated BR class.
        binding.setVariable(BR.viewModel, viewModel)
        shadowOf(Looper.getMainLooper()).idle()
        return binding
    }

    @Test
    fun typingAnInvalidAadhaarNumberShowsTheErrorOnItsField() {
        val binding = inflate<AadhaarInputBindingImpl>(R.layout.aadhaar_screens)

        binding.textInput.setText("234123412345")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("234123412345", viewModel.aadhaarNumber.get())
        // The typed text reaches aadhaarNumber, and this number's validation error shows on the
        // text input layout.
        assertEquals("Enter valid aadhaar number.", binding.textInputLayout.error)

        binding.textInput.setText("234123412346")
        shadowOf(Looper.getMainLooper()).idle()
        // For the other number the layout's error is null, not an empty string.
        assertNull(binding.textInputLayout.error)
    }

    @Test
    fun otpSubmitIsEnabledForSixDigitsWhileNothingLoads() {
        val binding = inflate<OtpScreenBinding>(R.layout.otp_screens)

        binding.otpInput.setText("12345")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(binding.submitButton.isEnabled)

        binding.otpInput.setText("123456")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("123456", viewModel.captureText.get())
        assertTrue(binding.submitButton.isEnabled)

        // isVerified also disables submit while six digits are still entered, so both conditions
        // decide the button.
        viewModel.isVerified.set(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(binding.submitButton.isEnabled)
    }

    @Test
    fun shareCodeSubmitIsEnabledForFourCharacters() {
        val binding = inflate<ShareCodeScreenBinding>(R.layout.share_code_screens)

        // Here the value flows from the view model into codeInput. Three characters keep submit
        // disabled, and four enable it.
        viewModel.errorText.set("482")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(binding.submitButton.isEnabled)

        viewModel.errorText.set("4821")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("4821", binding.codeInput.text.toString())
        assertTrue(binding.submitButton.isEnabled)
    }
}
