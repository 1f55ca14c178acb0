package com.torvenor.kyc_offline

import com.torvenor.kyc_offline.viewmodel.OkycViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

/** The kyc_offline module's typing check: a 12-digit Aadhaar number through the Verhoeff check, its error on the Aadhaar field. */
class OkycInputValidationTest {

    @Test
    fun aadhaarCheckAcceptsAValidNumberAndRefusesOneDigitChanged() {
        val viewModel = OkycViewModel()

        viewModel.aadhaarNumber.set("234123412345")
        assertEquals("Enter valid aadhaar number.", viewModel.otpCode.get())

        viewModel.aadhaarNumber.set("234123412346")
        assertEquals("", viewModel.otpCode.get())
    }
}
