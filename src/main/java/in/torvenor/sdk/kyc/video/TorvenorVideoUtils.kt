/*
 * Formats a millisecond duration as MM:SS, or as HH:MM:SS once it reaches an hour.
 */
package `in`.torvenor.sdk.kyc.video

import android.annotation.SuppressLint

abstract class TorvenorVideoUtils {
    companion object {
        // To convert milliseconds into Time format
        @SuppressLint("DefaultLocale")
        fun timeConversion(value: Long): String {
            val videoTime: String
            // For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds, which formats as
            // 01:02:05.
            val dur = value.toInt()
            val hrs = (dur / 3600000)
            val mns = (dur / 60000) % 60
            val scs = dur % 60000 / 1000
            videoTime = if (hrs > 0) String.format("%02d:%02d:%02d", hrs, mns, scs)
            else String.format("%02d:%02d", mns, scs)
            return videoTime
        }
    }
}
