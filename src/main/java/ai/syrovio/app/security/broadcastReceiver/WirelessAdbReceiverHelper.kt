/*
 * Checks whether wireless ADB is active while developer options are on. If it is not, it reports
 * code 46. Otherwise it passes a summary string for the given rule to a RuleResultJob. On Android
 * 11 and later the check reads the global setting "adb_wifi_enabled". On older versions other than
 * API 29 it runs netstat and looks for an established connection on ":5555". The check runs in a
 * GlobalScope coroutine, so checkWirelessAdb returns before any result is reported, and errors
 * inside it are only logged.
 */
package ai.syrovio.app.security.broadcastReceiver

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.RuleResultJob
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.os.Build
import android.provider.Settings

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WirelessAdbReceiverHelper {
    companion object {
        var dataStatic: ThreatInfo?=null
        /**
         * The caller gets nothing back. The outcome shows up only as reportCode(46), a
         * RuleResultJob run, or a log line.
         */
        fun checkWirelessAdb(ruleObject: RuleItem) {
            try {
                //Check Developer Option Status
                if (ScanUtils.isDevOptionEnabled()) {
                    // GlobalScope ties the coroutine to no lifecycle, so it keeps running after
                    // the caller is gone.
                    GlobalScope.launch {
                        // Stays false unless the setting is above zero or a netstat line matches.
                        var wirelessADBEnableflag = false
                        try {
                            // Check wireless ADB
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                AppSecurityHelper.logInfo("BroReceiver", "android Sdk Version ${Build.VERSION.SDK_INT}")
                                // With default 0, a missing setting counts as disabled. Any
                                // positive value, such as 1, sets the flag.
                                if (Settings.Global.getInt(
                                        androidx.datastore.preferences.b.y().contentResolver,
                                        "adb_wifi_enabled",
                                        0
                                    ) > 0
                                ) {
                                    wirelessADBEnableflag = true
                                }
                            } else {
                                // Below Android 11: look for an established connection on the ADB TCP port
                                AppSecurityHelper.logInfo("BroReceiver", "android Sdk Version ${Build.VERSION.SDK_INT}")
                                if (Build.VERSION.SDK_INT == 29) {
                                    AppSecurityHelper.logInfo("BroReceiver", "android 10 we can't execute")
                                    // Ends only this coroutine, so for API 29 neither
                                    // reportCode(46) nor a RuleResultJob runs.
                                    return@launch
                                } else {
                                    var OutPutList = ArrayList<String?>()
                                    val process = withContext(Dispatchers.IO) { Runtime.getRuntime().exec("netstat") }
                                    // The process is awaited first, so all of its output is read
                                    // after netstat has exited.
                                    withContext(Dispatchers.IO) { process.waitFor() }
                                    var inputStream: InputStream
                                    inputStream = process.inputStream
                                    var line: String? = null
                                    val output = StringBuffer()
                                    val reader = BufferedReader(InputStreamReader(inputStream))
                                    // Reads on the IO dispatcher until readLine returns null at
                                    // end of stream, collecting every line.
                                    while (withContext(Dispatchers.IO) { reader.readLine() }.also { line = it } != null) {
                                        OutPutList.add(line)
                                        output.append(line + "\n")
                                    }
                                    withContext(Dispatchers.IO) { reader.close() }
                                    if (OutPutList.isNotEmpty()) {
                                        for (Result in OutPutList) {
                                            if (Result != null) {
                                                if (!Result.isBlank()) {
                                                    // Both checks ignore case, and the first hit stops
                                                    // the scan. A line holding ":5555" and "established"
                                                    // matches. A line holding ":5555" and "LISTEN" does
                                                    // not.
                                                    if (Result.contains(":5555", true) && Result.contains("ESTABLISHED", true)) {
                                                        wirelessADBEnableflag = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }else{
                                        AppSecurityHelper.logInfo("BroReceiver","OutPutList"+OutPutList.isEmpty())
                                    }

                                }
                            }

                            // Code 46 is reported only when no wireless ADB was found and
                            // ScanHelper.getWirelessStatus() differs from NativeInteractor.m("").
                            // Otherwise the else branch builds the report, even when the flag is
                            // false.
                            if (!wirelessADBEnableflag && ScanHelper.getWirelessStatus() != NativeInteractor.m("")) {
                                AppSecurityHelper.logInfo(
                                    "BroReceiver",
                                    "wirelessADB Not Running " + wirelessADBEnableflag
                                )
                                ScanUtils.reportCode(46)
                            } else {
                                // The triple's first, second and third values are labelled
                                // initSvcAdbd, usbConfig and tcpPort in the report.
                                val pairValue = ScanUtils.getSvcAdbInfo()
                                val initSvcAdbd = pairValue.first
                                val usbConfig = pairValue.second
                                val tcpPort = pairValue.third

                                // If attestationInfo is null, bootInfo is written into the report
                                // as "null".
                                val attestationResInfo =
                                    AppSyrovioInteractor.attestationInfo?.attestationResInfo

                                // Fields are joined by "|" as name:-value, for example
                                // "initSvcAdbd:-X|usbConfig:-Y|tcpPort:-Z|wirelessADBEnableflag:-true|bootInfo:-null".
                                val returntype =
                                    "initSvcAdbd:-$initSvcAdbd|usbConfig:-$usbConfig|tcpPort:-$tcpPort|wirelessADBEnableflag:-${wirelessADBEnableflag != null && wirelessADBEnableflag}|bootInfo:-$attestationResInfo"
                                // A separate coroutine, so a failure in the rule job is not caught
                                // by the catch below.
                                GlobalScope.launch { RuleResultJob(ruleObject, returntype).run() }

                            }
                        } catch (e: Exception) {
                            // Failures from getInt, exec or getSvcAdbInfo end the check here with
                            // only a log line, and nothing is reported.
                            AppSecurityHelper.logInfo("BroReceiver", e.toString())
                        }
                    }
                } else {
                    // With developer options off, code 46 is reported directly and no coroutine is
                    // started.
                    AppSecurityHelper.logInfo("BroReceiver", "Dev Option not enabled")
                    ScanUtils.reportCode(46)
                }
            } catch (e: Exception) {
                // Only covers isDevOptionEnabled and the launch call itself, because errors inside
                // the coroutine are handled by its own catch.
                AppSecurityHelper.logInfo("BroReceiver", "wirelessADBEnableCheck$e")
            }
        }
    }
}
