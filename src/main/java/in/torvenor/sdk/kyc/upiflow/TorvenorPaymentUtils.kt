package `in`.torvenor.sdk.kyc.upiflow

import com.torvenor.digioupi.data.model.TransactionStatus
import java.util.Locale

/**
 * This function gives map from query response
 */
fun getMapFromQuery(queryString: String): Map<String, String> {
    return queryString.split("&").filter { it.contains("=") }.associate {
        // Each '&'-separated pair without an '=' is skipped. For repeated
        // keys, the last pair wins.
        it.split("=").let { (key, value) -> key to value }
    }
}

fun getTransactionDetails(response: String): TorvenorUpiTransactionDetails {
    val paramsMap: Map<String, String> = getMapFromQuery(response)

    return TorvenorUpiTransactionDetails(
        transactionId = paramsMap["txnId"],
        responseCode = paramsMap["responseCode"],
        approvalRefNo = paramsMap["ApprovalRefNo"],
        transactionStatus = TransactionStatus.valueOf(paramsMap["Status"]?.uppercase(Locale.ROOT) ?: "FAILURE"),
        transactionRefId = paramsMap["txnRef"],
        amount = ""
    )
}
