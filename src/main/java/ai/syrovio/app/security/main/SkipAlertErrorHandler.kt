package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.remote.ErrorCodeExtractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import com.android.volley.Response
import com.android.volley.VolleyError

/** Error listener of the skip-alert call: logs, and keeps the stored skips for the next sync. */
class SkipAlertErrorHandler(
    private val kind: Int,
    private val owner: AffirmationHandler,
    private val rules: ArrayList<RuleItem>,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        AppSecurityHelper.logError(null, owner.tag,
            "callSkipAlertApi $kind: Error code: ${ErrorCodeExtractor.extractErrorCode(error)}, ${rules.size} kept")
    }
}
