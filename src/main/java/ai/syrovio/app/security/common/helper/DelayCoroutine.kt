/*
 * Suspends the calling coroutine for one second without blocking its thread.
 */
package ai.syrovio.app.security.common.helper

import kotlinx.coroutines.delay

class DelayCoroutine {
    suspend fun run() {
        delay(1000L)
    }
}
