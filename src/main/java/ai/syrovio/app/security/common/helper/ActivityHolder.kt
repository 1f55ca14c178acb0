package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.app.Activity
import android.content.Context
import com.selmedor.origin.MainActivity

/** Name under which SignatureVerifySuspendLambda reaches the same holder. */
typealias AppHolder = ActivityHolder

/** The activity that resumed last, kept for LoggingService and its heartbeat. */
object ActivityHolder {
    @JvmField var context: Context? = null
    @JvmField var activity: MainActivity? = null

    /** Sends the findings again while a server session is open; called every 5 s by HeartbeatCoroutine. */
    fun sendLogs() {
        if (SessionManager2.instance?.isSessionActive == true) {
            AppSyrovioInteractor.affirmationHandler?.refresh()
        }
    }

    /** Points the component at [activity], the one the logging service was started from (release builds). */
    fun bindActivity(context: Context, activity: Activity) {
        AppSyrovioInteractor.currentContext = context
        AppSyrovioInteractor.currentActivity = activity
    }
}
