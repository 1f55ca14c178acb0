/*
 * Lists the entries of a directory path built around the current process id and follows each entry
 * that is a symbolic link. It reports the rule when a link target contains msg. A target
 * containing the packageName from b.y() sets the shared ScanHelper.symlinkFound flag. After a
 * six-second suspend, the rule is reported again with a "not found" detail if that flag is still
 * false. The two phases sit in separate try blocks, so a failure while listing does not stop the
 * delayed check.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper.logError
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.os.Process
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.delay

internal class SymlinkScanner(private val rule: RuleItem) {

    val msg = ScanHelper.buildPath("")
    val path = ScanHelper.buildPath("") + Process.myPid() + ScanHelper.buildPath("")

    suspend fun run() {

        try {
            val procPath = File(path)
            if (procPath.exists() && procPath.isDirectory) {
                // listFiles is called twice: subdirectories drives the loop, while files only
                // feeds the empty-directory log below.
                val subdirectories = procPath.listFiles()
                val files = procPath.listFiles()
                if (files == null || files.isEmpty()) {
                    logError(
                        null, "ScanCore", procPath.name + ":-" + procPath.exists()
                    )
                }
                if (subdirectories != null) {
                    for (subdirectory in subdirectories) {
                        val s = path + "/" + subdirectory.name
                        // This local path shadows the class property for the rest of the loop
                        // body; s was still built from the property string.
                        val path = Paths.get(s)

                        if (Files.isSymbolicLink(path)) {
                            // A link that cannot be read is logged and skipped without ending the
                            // loop over the other entries.
                            try {
                                val target = Files.readSymbolicLink(path)
                                if (target.toString()
                                        .contains(androidx.datastore.preferences.b.y().packageName)
                                ) {
                                    ScanHelper.symlinkFound = true
                                }
                                if (target.toString().contains(msg)) {
                                    ScanUtils.reportRule(rule, "${msg}|${ScanUtils.getTimestamp()}")
                                }
                            } catch (e: IOException) {
                                logError(null, "ScanCore", e.toString())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logError(null, "ScanCore", e.message.toString())
        }

        try {
            delay(6000) // Wait for 6 sec
            // This method only ever sets symlinkFound to true and never resets it, so a true value
            // left by an earlier run also suppresses this report.
            if (!ScanHelper.symlinkFound) {
                ScanUtils.reportRule(
                    rule,
                    "${path} not found..|${ScanUtils.getTimestamp()}"
                )
            }
        } catch (e: Exception) {
            logError(null, "ScanCore", e.toString())
        }
    }
}
