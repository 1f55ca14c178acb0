package ai.syrovio.app.security.common.helper

import android.app.Activity
import android.content.Context
import com.selmedor.origin.MainActivity

/** Name under which SignatureVerifySuspendLambda reaches the same holder. */
typealias AppHolder = ActivityHolder

/** The activity that resumed last, kept for LoggingService and its heartbeat. */
object ActivityHolder {
    @JvmField var context: Context? = null
    @JvmField var activity: MainActivity? = null

    /** Sends the collected logs; called every 5 s by HeartbeatCoroutine. */
    fun sendLogs() {
        TODO("issue 3")
    }

    /** Binds the logging service to [activity] in release builds. */
    fun bindActivity(context: Context, activity: Activity) {
        TODO("issue 3")
    }
}
