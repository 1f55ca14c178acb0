package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.main.scan.ScanTask

/**
 * Shows the blocking alert for a channel, licence or certificate mismatch ([code] 6 to 20). Each
 * caller checks the same five values in turn (channel info, app name, package, licence key,
 * password), so the code's place in its group of five picks the alert text (ScanTask 2 to 6).
 */
class ScanActionRunnable(val code: Int) : Runnable {
    override fun run() {
        ScanTask(2 + (code - 6) % 5).run()
    }
}
