/*
 * After a three-second pause, this compares the non-empty trust value in
 * AppSyrovioInteractor.channelDtls with the first entry that e.b returns for this app's package. A
 * mismatch is handled according to PLATFORM. On the dev platforms, the UI is switched through
 * ActivityRunnable and NativeInteractor is notified. On the others, threat 225 is reported. On the
 * dev platforms, SignatureCheckCoroutine is then started unless the trust value was missing.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.common.helper.FeaturesInitializer.Companion.OFFLINE_DEV
import ai.syrovio.app.security.common.helper.FeaturesInitializer.Companion.ONLINE_DEV
import ai.syrovio.app.security.common.helper.FeaturesInitializer.Companion.PLATFORM
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import androidx.datastore.preferences.b
import com.selmedor.origin.MainActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedTrustCheck(
    private val activity: MainActivity,
    private val mainActivity: MainActivity
) {
    // Waits, then compares the configured trust value with the first value listed for this package
    suspend fun run() {
        delay(3000)
        // Returning here also skips the coroutine launch at the end, so nothing is checked,
        // reported or started without a configured value.
        if (AppSyrovioInteractor.channelDtls?.trust.isNullOrEmpty()) return
        val trusted = AppSyrovioInteractor.channelDtls!!.trust
        val real = com.google.android.material.shape.e.b(
            b.y().packageManager,
            b.y().packageName
        )!![0].toString()
        // contentEquals compares the text exactly and case-sensitively, so any difference in
        // length or characters counts as tampering.
        val codeTampered = !trusted!!.contentEquals(real)
        if (codeTampered) {
            if (PLATFORM == OFFLINE_DEV || PLATFORM == ONLINE_DEV) {
                AppSyrovioInteractor.currentActivity!!.runOnUiThread(ActivityRunnable(mainActivity, 1))
                NativeInteractor.notifyTamper(activity, ScanHelper.formatMessage(""))
            } else {
                // For a computed value X, the report message is "X|LogutilClassTrustCheck".
                val msg = "$real|LogutilClassTrustCheck"
                ScanUtils.reportThreat(225, msg)
            }
        }
        if (PLATFORM == OFFLINE_DEV || PLATFORM == ONLINE_DEV) {
            // GlobalScope ties the coroutine to no lifecycle, and run() returns without waiting
            // for it.
            GlobalScope.launch {
                SignatureCheckCoroutine.run()
            }
        }
    }
}
