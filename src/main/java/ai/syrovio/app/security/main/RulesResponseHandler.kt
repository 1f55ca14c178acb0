/*
 * Handles the rules-result response. A success status either deletes the old VulnerabilityFoundDB
 * file or launches RuleResultProcessor on GlobalScope with the sent and stored findings. Any other
 * status is logged as a failure, and a null response is ignored.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.RulesResult
import com.android.volley.Response
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Listener of the rules-result call: source is the AffirmationHandler, items the findings sent,
 * logger the stored findings that a success lets RuleResultProcessor delete.
 */
class RulesResponseHandler(
    @JvmField val clearOldDb: Boolean,
    @JvmField val source: Any?,
    @JvmField val items: Any?,
    @JvmField val logger: Any?
) : Response.Listener<Any?> {

    /**
     * The response is cast to RulesResult? and source to AffirmationHandler, so a response of
     * another type throws ClassCastException.
     */
    override fun onResponse(response: Any?) {
        (response as RulesResult?)?.let { rulesResult ->
            val context = source as AffirmationHandler
            // The status check ignores case, so "s" also counts as success, and a null status
            // falls to the failure branch.
            if (rulesResult.status?.equals("S", true) == true) {
                AppSecurityHelper.logInfo(context.TAG, "RulesResult Resp size ==>>>OUTPUT: ${(items as List<*>).size}")
                // With clearOldDb set, only the database file is removed and RuleResultProcessor
                // is never launched.
                if (clearOldDb) {
                    AppSecurityHelper.logInfo(context.TAG, "older VulnerabilityFoundDB  exit so deleted")
                    if (androidx.datastore.preferences.b.y().getDatabasePath("VulnerabilityFoundDB").exists()) {
                        try {
                            androidx.datastore.preferences.b.y().getDatabasePath("VulnerabilityFoundDB").delete()
                        } catch (e: Exception) {
                            AppSecurityHelper.logError(e, context.TAG, "Exception :: " + e.message)
                        }
                    }
                } else {
                    // The coroutine is not tied to any lifecycle, so onResponse returns before
                    // processing finishes.
                    GlobalScope.launch(
                        block = RuleResultProcessor(logger as List<RuleItem>?, context, items as List<RuleItem>)
                    )
                }
            } else {
                // statusDesc may be null; a failure response without a description is still
                // logged.
                AppSecurityHelper.logError(
                    null,
                    context.TAG,
                    "RulesResult: failure ===>>: response: " + rulesResult.statusDesc
                )
            }
        }
    }
}
