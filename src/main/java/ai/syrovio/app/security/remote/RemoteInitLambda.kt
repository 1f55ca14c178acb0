/*
 * On first invocation, builds the pinned request queue from the application context and stores it
 * in CertPinnedVolley; once it is set, later invocations do nothing.
 */
package ai.syrovio.app.security.remote

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import android.content.Context
import com.selmedor.origin.MainApplication

/** Builds the pinned request queue that every [RemoteApi] call uses, once per process. */
class RemoteInitLambda(private val context: Context) {
    operator fun invoke() {
        try {
            if (CertPinnedVolley.requestQueue == null) {
                CertPinnedVolley.requestQueue =
                    CertPinnedVolley.createPinnedRequestQueue(context.applicationContext as MainApplication)
            }
        } catch (e: Exception) {
            // A failed build, a failed cast included, is only logged, so the queue stays null and
            // the next invocation tries again.
            AppSecurityHelper.logError(e, "NetworkCallSingleton", e.toString())
        }
    }
}
