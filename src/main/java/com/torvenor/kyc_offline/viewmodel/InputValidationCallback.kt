/*
 * Watches observable view-model fields and, once the watched input reaches full length, writes an
 * empty string or an error message into another view-model field. The type given at construction
 * picks the branch: 0 checks aadhaarNumber and writes to otpCode, while any other value checks
 * shareCode and writes to consentText.
 */
package com.torvenor.kyc_offline.viewmodel

import androidx.databinding.Observable
import `in`.torvenor.sdk.kyc.offline.TorvenorUtil

class InputValidationCallback(
    private val viewModel: OkycViewModel,
    private val type: Int
) : Observable.OnPropertyChangedCallback() {
    // Validates the Aadhaar number once it has 12 characters and the captcha once it has 5
    override fun onPropertyChanged(sender: Observable, propertyId: Int) {
        // Shorter inputs leave the error field untouched, so an earlier message remains until the
        // full length is reached again.
        when (type) {
            0 -> {
                if (viewModel.aadhaarNumber.get()?.length == 12) {
                    val errorString =
                        if (viewModel.aadhaarNumber.get().isAadharNumberValid()) "" else
                            "Enter valid aadhaar number."
                    viewModel.otpCode.set(errorString)
                }
            }
            else -> {
                if (viewModel.shareCode.get()?.length == 5) {
                    val errorString = if (viewModel.shareCode.get().isShareCodeValid()) "" else {
                        "Enter captcha code."
                    }
                    viewModel.consentText.set(errorString)
                }
            }
        }
    }
}

/**
 * Validates an Aadhaar number: exactly 12 digits with a valid Verhoeff checksum.
 */
private fun CharSequence?.isAadharNumberValid(): Boolean =
    TorvenorUtil.isValidAadhaar(this?.toString())

/**
 * Null yields false; otherwise only the length decides.
 */
private fun CharSequence?.isShareCodeValid() =
    if (this != null) (this.length == 5) else false
