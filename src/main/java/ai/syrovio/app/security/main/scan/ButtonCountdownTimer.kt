/*
 * Counts down on a button while a threat dialog is shown and keeps the button disabled. When time
 * runs out it passes the threat to the scan manager.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.os.CountDownTimer
import android.widget.Button
import java.util.Locale
import java.util.concurrent.TimeUnit

class ButtonCountdownTimer(
    private val button: Button,
    private val label: CharSequence,
    private val scanHelper: ScanManager,
    private val vulnerability: ThreatInfo,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 100) {

    override fun onTick(millisUntilFinished: Long) {
        button.isEnabled = false
        // toSeconds truncates, so the +1 rounds up: 2950 ms left shows "(3)", and the last tick
        // under 1000 ms shows "(1)" rather than "(0)".
        button.text = String.format(
            Locale.getDefault(), "%s (%d)",
            label, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
        )
    }

    override fun onFinish() {
        val vulnerabilityCode = vulnerability.vulnerabilityCode!!
        val isKnown = ScanManager.isKnownVulnerability(vulnerabilityCode)
        if (!isKnown) {
            ScanManager.reportUnknownVulnerability(null)
        }
        scanHelper.notifyThreat(1, vulnerability)
    }


}
