/*
 * Carries the details of one UPI transaction; every field except transactionStatus may be null.
 */
package com.torvenor.digioupi.data.model

import androidx.annotation.Keep

@Keep
data class TorvenorUPITransactionDetails(
    val transactionId : String?,
    val responseCode : String?,
    val approvalRefNo : String?,
    val transactionStatus : TransactionStatus,
    val transactionRefId : String?,
    val amount : String?
)
