package ai.syrovio.app.security.appblocklisting

/** Shows the blocking alert for a channel, licence or certificate mismatch ([code] 6 to 20). */
class ScanActionRunnable(val code: Int) : Runnable {
    override fun run() {
        TODO("issue 6")
    }
}
