/*
 * The kind value picks the path: 0 only logs non-401 errors. Any other value logs every error at
 * info level, retries affirmation on a Volley timeout, and reports non-401 errors as a ThreatInfo
 * through the owner's interactor. Both paths hand a 401 to AuthRetryCoroutine with an
 * AuthTokenCallback carrying the same owner and integrity token, and drop it silently while
 * scanning is paused.
 */
package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.remote.AuthRetryCoroutine
import ai.syrovio.app.security.remote.ErrorCodeExtractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Volley error listener for the handler's requests; on 401 it retries authorization unless scanning is paused, otherwise it logs or reports the error. */
internal class RulesErrorListener(
    private val owner: AffirmationHandler,
    private val integrityToken: String,
    private val kind: Int,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError?) {
        when (kind) {
            0 -> {
                val errorCode = ErrorCodeExtractor.extractErrorCode(error)
                if (errorCode == 401) {
                    if (!ScanUtils.isScanPaused) {
                        GlobalScope.launch {
                            AuthRetryCoroutine(errorCode, AuthTokenCallback(owner, integrityToken)).run()
                        }
                    }
                } else {
                    // Kotlin's nullable toString turns a null error into the text "null", so this
                    // line does not throw.
                    AppSecurityHelper.logError(null, owner.tag, error.toString())
                }
            }
            else -> {
                AppSecurityHelper.logInfo(owner.tag, "error called " + error?.toString())
                val errorCode = ErrorCodeExtractor.extractErrorCode(error)
                if (errorCode == 401) {
                    if (!ScanUtils.isScanPaused) {
                        GlobalScope.launch {
                            AuthRetryCoroutine(errorCode, AuthTokenCallback(owner, integrityToken)).run()
                        }
                    }
                } else {
                    // Joins toString, message, localized message and HTTP status with "|". Missing
                    // parts print as "null", e.g. a bare timeout gives
                    // "com.android.volley.TimeoutError|null|null|null".
                    var errMsg = ""
                    if (error != null) {
                        errMsg = error.toString() + "|" + error.message + "|" +
                            error.localizedMessage?.toString() + "|" +
                            error.networkResponse?.statusCode?.toString()
                        // The timeout test matches the class name inside toString. The retry runs
                        // in addition to the threat report below, not instead of it.
                        if (error.toString().contains("com.android.volley.TimeoutError")) {
                            GlobalScope.launch {
                                RetryAffirmationLambda(owner, integrityToken)()
                            }
                        }
                    }
                    // When error is null, the detail text falls back to "error msg is null" after
                    // the error code.
                    val threatInfo = ThreatInfo(
                        -9,
                        "F",
                        "callDoAffirmation errorcode else  Error code: " + errorCode + "||" +
                            (if (errMsg.isEmpty()) "error msg is null" else errMsg),
                    )
                    owner.interactor.reportThreat(threatInfo)
                }
            }
        }
    }
}
