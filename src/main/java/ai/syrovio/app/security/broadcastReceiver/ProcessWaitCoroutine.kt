/*
 * Blocks the calling coroutine's thread until the process exits, returning its exit code.
 */
package ai.syrovio.app.security.broadcastReceiver

suspend fun waitForProcess(process: Process) = process.waitFor()
