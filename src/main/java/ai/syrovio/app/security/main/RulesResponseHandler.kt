package ai.syrovio.app.security.main

import ai.syrovio.app.security.attestation.TimeProvider
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.RulesResult
import androidx.media3.common.x0
import androidx.media3.exoplayer.trackselection.m
import com.android.volley.c0
import com.google.common.collect.f1
import io.sentry.i2
import io.sentry.i3
import io.sentry.j2
import io.sentry.j4
import io.sentry.k4
import io.sentry.y3
import java.util.concurrent.atomic.AtomicReference

/**
 * One class backs three unrelated callbacks. What source, items and logger hold depends on which
 * callback the instance was built for, and each method casts them to that shape.
 */
class RulesResponseHandler(
    @JvmField val clearOldDb: Boolean,
    @JvmField val source: Any?,
    @JvmField val items: Any?,
    @JvmField val logger: Any?
) : c0, m, j2 {

    constructor(source: j4?, clearOldDb: Boolean, items: AtomicReference<*>?, logger: y3?) :
        this(clearOldDb, source, items, logger)

    override fun onResponse(response: Any?) {
        (response as RulesResult?)?.let { rulesResult ->
            val context = source as AffirmationHandler
            // The status is compared ignoring case, so "s" also counts as success. A null status
            // takes the failure branch.
            if (rulesResult.status?.equals("S", true) == true) {
                AppSecurityHelper.logInfo(context.TAG, "RulesResult Resp size ==>>>OUTPUT: ${(items as List<*>).size}")
                // When clearOldDb is set, the stored database file is only deleted. The returned
                // rules are not processed on this path.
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
                    kotlinx.coroutines.n0.m(
                        kotlinx.coroutines.m1.a,
                        null,
                        RuleResultProcessor((logger as List<*>), context, (items as List<*>), null),
                        3
                    )
                }
            } else {
                // statusDesc is asserted non-null, so a failure response without a description
                // throws here.
                AppSecurityHelper.logError(
                    null,
                    context.TAG,
                    "RulesResult: failure ===>>: response: " + rulesResult.statusDesc!!
                )
            }
        }
    }

    override fun c(rendererIndex: Int, trackGroup: x0, formatSupport: IntArray): f1 {
        val parameters = source as androidx.media3.exoplayer.trackselection.p
        val formatCheck = androidx.media3.exoplayer.trackselection.d(parameters)
        val mixedMimeTypeSupport = (logger as IntArray)[rendererIndex]
        val builder = com.google.common.collect.l0.n()
        // Entries are built per track index, so formatSupport must have at least trackGroup.a_3
        // elements.
        for (trackIndex in 0 until trackGroup.a_3) {
            builder.a(
                androidx.media3.exoplayer.trackselection.e(
                    rendererIndex,
                    trackGroup,
                    trackIndex,
                    (items as androidx.media3.exoplayer.trackselection.i),
                    formatSupport[trackIndex],
                    clearOldDb,
                    formatCheck,
                    mixedMimeTypeSupport
                )
            )
        }
        return builder.h()
    }

    override fun d(scope: i2) {
        val iSession = source as j4?
        val atomicReference = items as AtomicReference<k4?>
        val iLogger = logger as y3
        // If the scope has no session, only an info message is logged and the reference is left
        // unchanged.
        scope.k?.let { session ->
            if (session.c(iSession, null, clearOldDb, null)) {
                // A crashed session is stamped with the current time and detached from the scope,
                // but it is still stored in the reference below.
                if (session.g == j4.Crashed) {
                    session.b(TimeProvider.now())
                    scope.k = null
                }
                atomicReference.set(session)
            }
        } ?: iLogger.logger.l(i3.INFO, "Session is null on updateSession")
    }
}
