package com.torvenor.esignMandate

import com.torvenor.esignMandate.model.EsignStatus
import com.torvenor.esignMandate.model.TorvenorUpiTransactionDetails
import java.util.Locale

/**
 * Reads a UPI app's `response` extra, a query string such as
 * `txnId=…&responseCode=…&ApprovalRefNo=…&Status=SUCCESS&txnRef=…`. A pair without '=' is
 * skipped; an unknown status throws.
 */
fun getTransactionDetails(response: String): TorvenorUpiTransactionDetails {
    val paramsMap: Map<String, String> = response.split("&").filter { it.contains("=") }.associate {
        it.split("=").let { (key, value) -> key to value }
    }
    return TorvenorUpiTransactionDetails(
        transactionId = paramsMap["txnId"],
        responseCode = paramsMap["responseCode"],
        approvalRefNo = paramsMap["ApprovalRefNo"],
        transactionStatus = EsignStatus.valueOf(paramsMap["Status"]?.uppercase(Locale.ROOT) ?: "FAILURE"),
        transactionRefId = paramsMap["txnRef"],
        amount = ""
    )
}
