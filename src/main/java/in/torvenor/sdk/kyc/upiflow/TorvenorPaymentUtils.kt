package `in`.torvenor.sdk.kyc.upiflow

import com.torvenor.digioupi.data.model.TransactionStatus
import java.util.Locale

/**
 * This function gives map from query response
 */
fun getMapFromQuery(queryString: String): Map<String, String> {
    return queryString.split("&").associate {
        // Each '&'-separated pair needs an '='; without one, destructuring throws. For repeated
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
        transactionStatus = TransactionStatus.valueOf(paramsMap["Status"]?.uppercase(Locale.getDefault()) ?: "FAILURE"),
        transactionRefId = paramsMap["txnRef"],
        amount = ""
    )
}
