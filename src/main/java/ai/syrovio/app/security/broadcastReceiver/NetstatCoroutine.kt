/*
 * Starts netstat -a as a child process and returns its unread Process handle.
 */
package ai.syrovio.app.security.broadcastReceiver

suspend fun runNetstat() = Runtime.getRuntime().exec("netstat -a")
