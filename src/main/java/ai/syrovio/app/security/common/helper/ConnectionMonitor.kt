package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import java.util.Timer

/**
 * Waits for the network: a [Timer] runs SyrovioTimerTask(this, 0) until a connection is
 * available, then marks [done] and cancels the timer.
 */
class ConnectionMonitor {
    @JvmField var done: Boolean = false
    @JvmField var timer: Timer? = null

    companion object {
        /** A server call was put off while offline; made when the network is back. */
        @JvmStatic var pendingNetworkCall: Boolean = false
        /** The facade whose call waits for the network. */
        @JvmStatic var appInteractor: AppSyrovioInteractor? = null
    }
}
