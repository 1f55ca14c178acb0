package ai.syrovio.app.security.common.helper

import android.app.Activity
import android.content.Context
import android.util.Log

/** Name under which MainActivity's second resume path reaches the same helper. */
typealias Logger = LogUtil

/** Logging, and the steps MainActivity runs on resume once the trust value matches the build. */
object LogUtil {

    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun logException(e: Throwable, tag: String, message: String) {
        Log.e(tag, message, e)
    }

    /** Runs off the main thread after each resume. */
    suspend fun delayedActivity(context: Context, activity: Activity?) {
        TODO("issue 3")
    }

    /** Runs on the resume that found a matching trust value. */
    fun initialize(context: Context, activity: Activity) {
        TODO("issue 3")
    }

    /** Copies, checks and removes the bundled feature config. */
    suspend fun appConfigFile(context: Context, activity: Activity) {
        TODO("issue 3")
    }
}
