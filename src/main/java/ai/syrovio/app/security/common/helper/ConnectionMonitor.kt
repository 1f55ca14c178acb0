package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.AppSyrovioInteractor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer

/**
 * Waits for the network: a [Timer] runs SyrovioTimerTask(this, 0) until a connection is
 * available, then marks [done] and cancels the timer.
 */
class ConnectionMonitor {
    @JvmField var done: Boolean = false
    @JvmField var timer: Timer? = null

    /**
     * Starts the wait for [interactor]: the timer makes the server call once the network is there;
     * InitCheckLambda, when the device is still offline after its two waits, flags the call as put
     * off and starts the offline flow on the stored rules.
     */
    fun start(interactor: AppSyrovioInteractor) {
        appInteractor = interactor
        GlobalScope.launch { InitCheckLambda(this@ConnectionMonitor).invoke(this) }
        if (timer == null) {
            timer = Timer().also { it.schedule(SyrovioTimerTask(this, 0), CHECK_PERIOD_MS, CHECK_PERIOD_MS) }
        }
    }

    companion object {
        private const val CHECK_PERIOD_MS = 2000L

        /** A server call was put off while offline; made when the network is back. */
        @JvmStatic var pendingNetworkCall: Boolean = false
        /** The facade whose call waits for the network. */
        @JvmStatic var appInteractor: AppSyrovioInteractor? = null
    }
}
