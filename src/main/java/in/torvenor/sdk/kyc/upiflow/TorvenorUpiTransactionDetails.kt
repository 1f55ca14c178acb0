/*
 * Holds the result of one UPI transaction. Every field except transactionStatus may be null.
 */
package `in`.torvenor.sdk.kyc.upiflow

import com.torvenor.digioupi.data.model.TransactionStatus
import androidx.annotation.Keep

@Keep
data class TorvenorUpiTransactionDetails(
    val transactionId : String?,
    val responseCode: String?,
    val approvalRefNo: String?,
    val transactionStatus: TransactionStatus,
    val transactionRefId: String?,
    val amount: String?,
)
