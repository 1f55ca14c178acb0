package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.remote.ErrorCodeExtractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ServerStatusResponse
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Listener of the handler's smaller calls, by [kind]: 2/3 customer reference id answer/error,
 * 4/5 device properties answer/error, 10 rules-result error. The customer reference id the server
 * gives is stored under [CUST_REF_ID_KEY], and the pending request under [CUST_REF_ID_API_KEY] is
 * cleared.
 */
class OwnerCallback(private val owner: AffirmationHandler, private val kind: Int) :
    Response.Listener<Any?>, Response.ErrorListener {

    override fun onResponse(response: Any?) {
        val status = response as ServerStatusResponse?
        AppSecurityHelper.logInfo(owner.tag, "OwnerCallback $kind Resp: ${status?.status}")
        if (kind == 2 && status?.status.equals("S", ignoreCase = true)) {
            val session = SessionManager2.instance ?: return
            session.saveString(status?.value.orEmpty(), CUST_REF_ID_KEY)
            session.saveString("", CUST_REF_ID_API_KEY)
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        val call = when (kind) {
            3 -> "callCustRefId"
            5 -> "calDevProps"
            else -> "callRulesResult"
        }
        AppSecurityHelper.logError(null, owner.tag,
            "$call API: Error code: ${ErrorCodeExtractor.extractErrorCode(error)} $error")
    }

    companion object {
        const val CUST_REF_ID_KEY = "app_syrovio_custRefId"
        const val CUST_REF_ID_API_KEY = "app_syrovio_custRefIdAPI"
    }
}
