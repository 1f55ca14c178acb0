/*
 * Reads one line from the reader, giving null once the stream ends.
 */
package ai.syrovio.app.security.broadcastReceiver

import java.io.BufferedReader

suspend fun readLineFrom(reader: BufferedReader) = reader.readLine()
