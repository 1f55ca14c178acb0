/*
 * Suspends the caller for 200 milliseconds without blocking its thread.
 */
package ai.syrovio.app.security.main

internal class DelayCoroutine {
  suspend fun run() {
    kotlinx.coroutines.delay(200L)
  }
}
