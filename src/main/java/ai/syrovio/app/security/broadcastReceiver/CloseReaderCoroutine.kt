/*
 * Wraps BufferedReader.close in a suspend function that still blocks its caller.
 */
package ai.syrovio.app.security.broadcastReceiver

import java.io.BufferedReader

suspend fun closeReader(reader: BufferedReader) = reader.close()
