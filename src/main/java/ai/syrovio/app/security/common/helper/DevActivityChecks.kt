package ai.syrovio.app.security.common.helper

import android.app.Activity
import android.content.Context

// The activity checks that the dev flavours start after the SDK's scan start
// (DelayedScanStartCoroutine); the onlineProd build never reaches them.

/** The delayed trust check of [activity]. */
class ActivityScanCoroutine(private val context: Context, private val activity: Activity) {
    suspend fun run() = LogUtil.delayedActivity(context, activity)
}

object AppConstants {
    /** The dex integrity check of [activity]. */
    fun initialize(context: Context, activity: Activity) = LogUtil.initialize(context, activity)
}
