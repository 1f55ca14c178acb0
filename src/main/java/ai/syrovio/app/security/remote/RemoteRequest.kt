package ai.syrovio.app.security.remote

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ServerStatusResponse
import com.android.volley.Response

/**
 * Success listener of a [RemoteApi] call made for finding [code]; [kind] tags the caller. The
 * server answers with its own time: a device clock further off than [MAX_SKEW_MS], or an answer
 * that refuses the call, is reported as finding [code].
 */
class RemoteRequest(val code: Int, val kind: Int) : Response.Listener<Any?> {

    override fun onResponse(response: Any?) {
        val status = response as ServerStatusResponse? ?: return
        val skew = Math.abs(System.currentTimeMillis() - status.serverCurrentTimestamp)
        AppSecurityHelper.logInfo("NetworkCallSingleton", "time check $kind: status ${status.status} skew $skew ms")
        if (!status.status.equals("S", ignoreCase = true) || skew > MAX_SKEW_MS) {
            ScanUtils.reportViolation(code, "${status.status}|$skew")
        }
    }

    companion object {
        const val MAX_SKEW_MS = 5 * 60 * 1000L
    }
}
