package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.PreferenceStore
import ai.syrovio.app.security.shouldnotobfuscated.dto.FeatureConfig
import com.android.volley.Response
import java.util.ArrayList

/**
 * Volley listener of the skip-alert call: owner is the AffirmationHandler and payload the sent
 * rule list. (Firebase Remote Config's cache continuation, merged in by the shrinker, is left out.)
 */
class SkipAlertResponseHandler(
    private val owner: Any,
    private val payload: Any,
    private val clearSecondary: Boolean,
) : Response.Listener<Any?> {

    override fun onResponse(response: Any?) {
        val statusResponse = response as FeatureConfig?
        val handler = owner as AffirmationHandler
        // Only status "S", in any case, clears preferences. A null response does nothing.
        if (statusResponse != null && statusResponse.status.equals("S", ignoreCase = true)) {
            AppSecurityHelper.logInfo(handler.tag, "callSkipAlertApi Resp size ==>>>OUTPUT: ${(payload as ArrayList<*>).size}")
            // The flag selects which stored preference set is cleared after a successful call
            if (!clearSecondary) {
                PreferenceStore.instance!!.primaryPreferences.edit().clear().apply()
            } else {
                PreferenceStore.instance!!.secondaryPreferences.edit().clear().apply()
            }
        } else if (statusResponse != null) {
            // Any other status logs statusDesc, which may be null.
            AppSecurityHelper.logError(null, handler.tag, "callSkipAlertApi:-${statusResponse.statusDesc}")
        }
    }
}
