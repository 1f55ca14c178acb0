/*
 * Counts down on the shared block button, keeping it disabled and showing the remaining seconds
 * beside its label every 100 ms. At the end, if the scan manager says the vulnerability code is
 * blockable, the threat goes to handleThreat with code 2. Otherwise the controller is told the
 * countdown finished.
 */
package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.os.CountDownTimer

import java.util.Locale
import java.util.concurrent.TimeUnit

class ButtonCountdownTimer(
    val actionButtonText: CharSequence,
    val vulnerability: ThreatInfo,
    val adapter: BlockUiController,
    timeLeftInMillis: Long
) :
    CountDownTimer(timeLeftInMillis, 100) {

    override fun onTick(millisUntilFinished: Long) {
        val unblockBtn = BlockUiController.c_blk_btn
        unblockBtn.isEnabled = false
        // toSeconds truncates, so the +1 makes 2,950 ms show 3 and 50 ms show 1, never 0.
        unblockBtn.text = String.format(
            Locale.getDefault(),
            "%s (%d)",
            actionButtonText,
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
        )

    }

    override fun onFinish() {
        val scanManager = AppSyrovioInteractor.scanManager!!
        val finalVulnerability = vulnerability.vulnerabilityCode!!
        if (scanManager.isBlockable(finalVulnerability)) {
            AppSyrovioInteractor.scanManager!!.handleThreat(
                2,
                vulnerability
            )
        } else {
            adapter.onCountdownFinished()
        }
    }
}
