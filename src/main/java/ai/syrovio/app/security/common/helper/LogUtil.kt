package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.app.Activity
import android.content.Context
import android.util.Log
import com.selmedor.origin.MainActivity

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

    /** `LogUtil.error(e, prefix, tag, reported)` of the signature check. */
    fun error(e: Exception, prefix: String, tag: String, reported: Exception?) =
        AppSecurityHelper.logException(e, prefix, tag, reported)

    /** Runs off the main thread after each resume: the delayed signing-certificate trust check. */
    suspend fun delayedActivity(context: Context, activity: Activity?) {
        if (activity is MainActivity) DelayedTrustCheck(activity, activity).run()
    }

    /** Runs on the resume that found a matching trust value: the dex integrity check. */
    fun initialize(context: Context, activity: Activity) {
        if (activity is MainActivity) AppSecurityHelper.checkDexIntegrity(activity, activity)
    }

    /** Loads the bundled feature config: copied, parsed, the trust value checked, the rule steps started. */
    suspend fun appConfigFile(context: Context, activity: Activity) {
        try {
            FeaturesInitializer(context, 2).loadFeatures()
            AppSyrovioInteractor.isFeaturesLoaded = true
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "LogUtil", e.toString())
        }
    }
}
