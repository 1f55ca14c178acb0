package com.torvenor.kyc_offline.viewmodel

import android.text.TextUtils
import androidx.databinding.Observable
import com.torvenor.kyc_offline.util.AadhaarChecksumTables
import java.util.regex.Pattern

class InputValidationCallback(
    private val viewModel: OkycViewModel,
    private val type: Int
) : Observable.OnPropertyChangedCallback() {
    // Validates the Aadhaar number once it has 12 characters and the captcha once it has 5
    override fun onPropertyChanged(sender: Observable, propertyId: Int) {
        // Type 0 watches the Aadhaar field; every other value watches the share code.
        when (type) {
            0 -> {
                // Only exactly 12 characters trigger validation; other lengths leave the last
                // error in place.
                if (viewModel.aadhaarNumber.get()?.length == 12) {
                    val errorString =
                        if (viewModel.aadhaarNumber.get().isAadharNumberValid()) "" else
                            "Enter valid aadhaar number."
                    // An empty string clears the error.
                    viewModel.aadhaarError.set(errorString)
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
private fun CharSequence?.isAadharNumberValid(): Boolean {
    return if (this != null && !TextUtils.isEmpty(this)) {
        // check for only 12 digits
        val reg = "^\\d{12}$"
        val pat = Pattern.compile(reg)

        try {
            if (pat.matcher(this).matches()) {
                val num =
                    IntArray(this.length)
                for (iii in this.indices) {
                    val aTmpStr =
                        this.substring(iii, iii + 1) // get the next number to process
                    num[iii] = aTmpStr.toInt() // convert to number
                }
                val iRev = num.size
                val aNum =
                    IntArray(iRev)
                // Reverse so the check digit comes first; for "123456789012", aNum[0] is 2 and
                // aNum[11] is 1.
                for (iRrr in aNum.indices) {
                    aNum[iRrr] = num[iRev - (iRrr + 1)]
                }

                var check = 0
                // Verhoeff runs right to left, and the permutation row repeats every 8 positions,
                // so position 8 reuses row 0.
                for (iii in aNum.indices) {
                    // permute the digit according to its position
                    val mpi =
                        AadhaarChecksumTables.permutationTable[iii % 8][aNum[iii]]
                    // combine with the running check value via the multiplication table
                    check = AadhaarChecksumTables.multiplicationTable[check][mpi]
                }
                // A valid number, check digit included, folds to zero.
                check == 0
            } else {
                false
            }
        } catch (e: Exception) {
            // Any exception while parsing reports the number as invalid instead of propagating.
            false
        }
    } else {
        false
    }
}

private fun CharSequence?.isShareCodeValid() =
    if (this != null) (this.length == 5) else false
