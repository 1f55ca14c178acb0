// Stand-in for a UPI payment app (an outside app that can't be had here): a plain activity that an
// outside package holds (the tests and the launcher install it in the package manager for VIEW on
// upi: URIs). As a UPI app answers its caller, it returns RESULT_OK with a `response` query string
// (txnId, responseCode, ApprovalRefNo, Status, txnRef): a mandate or pay URI that names its payee
// (pa) is approved (Status=SUCCESS, responseCode 00, a fresh txnId and approval number, txnRef the
// URI's tr); one without a payee is declined (Status=FAILURE, responseCode ZM). Where the UPI
// server stand-in runs (the setting torvenor.upi.url), the app's answer also reaches it, as the
// bank's switch reports a payment or mandate to the merchant's server: POST upi/return with txnRef
// and Status.
package example.upiapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.util.UUID

class UpiAppActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val approved = uri?.scheme == "upi" && !uri.getQueryParameter("pa").isNullOrEmpty()
        val txnId = UUID.randomUUID().toString().replace("-", "").take(20)
        val response = "txnId=$txnId" +
            "&responseCode=${if (approved) "00" else "ZM"}" +
            "&ApprovalRefNo=${if (approved) txnId.takeLast(12).uppercase() else ""}" +
            "&Status=${if (approved) "SUCCESS" else "FAILURE"}" +
            "&txnRef=${uri?.getQueryParameter("tr") ?: ""}"
        System.getProperty("torvenor.upi.url")?.let { report(it, uri?.getQueryParameter("tr").orEmpty(), approved) }
        setResult(RESULT_OK, Intent().putExtra("response", response))
        finish()
    }

    private fun report(serverUrl: String, txnRef: String, approved: Boolean) {
        val connection = java.net.URL(serverUrl + "upi/return").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        val form = "txnRef=" + java.net.URLEncoder.encode(txnRef, "UTF-8") + "&Status=" + if (approved) "SUCCESS" else "FAILURE"
        connection.outputStream.use { it.write(form.toByteArray()) }
        connection.responseCode
        connection.disconnect()
    }
}
