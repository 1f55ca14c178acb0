/*
 * Starts a ButtonCountdownTimer when its dialog is shown, so the countdown begins only once the
 * dialog is visible. The button's text at that moment becomes the fixed label.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.DialogInterface
import android.widget.Button

class CountdownStarter(
    private val button: Button,
    private val durationMillis: Int,
    private val scanHelper: ScanManager,
    private val vulnerability: ThreatInfo
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        val timer = ButtonCountdownTimer(
            button,
            button.text,
            scanHelper,
            vulnerability,
            durationMillis.toLong()
        )
        timer.start()
    }
}
