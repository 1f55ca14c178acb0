/*
 * Carries a UPI app's transaction result, where only transactionStatus is non-null and decides
 * success.
 */
package com.torvenor.esignMandate.model

import androidx.annotation.Keep

@Keep
data class TorvenorUpiTransactionDetails(
    val transactionId: String?,
    val responseCode: String?,
    val approvalRefNo: String?,
    val transactionStatus: EsignStatus,
    val transactionRefId: String?,
    val amount: String?
)
