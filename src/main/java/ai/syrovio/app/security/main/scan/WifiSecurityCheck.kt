/*
 * Finds scan results whose SSID matches the connected network and reads their capabilities string.
 * A mention of RSN, WPA2, WPA or WEP marks rule 43 as passed. Otherwise, the first rule in
 * AppSyrovioInteractor.ruleList whose method name is wifiSecurity is stamped with session, time
 * and result data and turned into a ThreatInfo with code 43. That threat is saved and sent to
 * onThreatDetected unless it is silent, reported or ignored. Errors are caught and logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SecurityStatics
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.Context
import android.net.wifi.WifiManager

/**
 * WiFi Security Check
 *
 * Checks if connected WiFi network is secured (WPA2/WPA/WEP)
 */
class WifiSecurityCheck(private val context: Context) {

    fun check() {
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // scanResults holds the system's last scan; if it is empty or has no entry for the
            // connected SSID, nothing is marked or reported.
            val scanResults = wifiManager.scanResults
            val wifiInfo = wifiManager.connectionInfo
            val connectedSSID = wifiInfo.ssid

            // Empty SSID - skip
            if (connectedSSID.isNullOrEmpty() || connectedSSID.length == 0) {
                return
            }

            // Remove quotes from SSID
            val cleanSSID = wifiInfo.ssid.substring(1, connectedSSID.length - 1)
            // The platform's placeholder <unknown ssid> loses its first and last characters above
            // and becomes unknown ssid, which is why the angle brackets are absent here.
            if (cleanSSID == "unknown ssid") {
                return
            }

            // Every matching entry is evaluated, so with one secured and one open entry for the
            // same SSID, rule 43 is marked passed and a threat is raised too.
            for (scanResult in scanResults) {
                if (cleanSSID == scanResult.SSID) {
                    val securityType = scanResult.capabilities

                    when {
                        // Capabilities containing RSN, WPA2, WPA or WEP all pass rule 43. Only a string
                        // with none of these falls through to the open-network branch.
                        securityType.contains("RSN") -> {
                            ScanUtils.markRulePassed(43)
                        }
                        securityType.contains("WPA2") -> {
                            ScanUtils.markRulePassed(43)
                        }
                        securityType.contains("WPA") -> {
                            ScanUtils.markRulePassed(43)
                        }
                        securityType.contains("WEP") -> {
                            ScanUtils.markRulePassed(43)
                        }
                        else -> {
                            // Open/unsecured WiFi detected
                            for (threatRule in AppSyrovioInteractor.ruleList) {
                                if (threatRule.methodname == "wifiSecurity") {
                                    threatRule.mobileSessionID = SessionManager2.instance!!.getMobileSessionId()
                                    threatRule.threatDateAndTime = ScanUtils.getCurrentDateTime()
                                    threatRule.threatDetectedFlag = SessionManager2.instance!!.getThreatDetectedFlag()
                                    threatRule.result = "$connectedSSID:$securityType"

                                    // shortdescription, recommendation and redirecturl must be
                                    // non-null; otherwise the threat is dropped and the error
                                    // logged.
                                    val threatInfo = ThreatInfo(
                                        43,
                                        threatRule.title,
                                        ScanUtils.getLabel(context, NativeInteractor.instance.getWifiThreatLabelKey()),
                                        threatRule.msg,
                                        threatRule.ruleaction,
                                        threatRule.shortdescription!!,
                                        threatRule.recommendation!!,
                                        threatRule.redirecturl!!
                                    )

                                    // Each branch ends with break at the first wifiSecurity rule,
                                    // so at most one rule is handled per matching scan result.
                                    if (threatRule.ruleaction == SecurityStatics.silentRuleAction ||
                                        AppSyrovioInteractor.reportedVulnerabilityCodes.contains(threatInfo.vulnerabilityCode) ||
                                        AppSyrovioInteractor.ignoredVulnerabilityCodes.contains(threatInfo.vulnerabilityCode)) {

                                        // A silent rule is still saved but gets no
                                        // onThreatDetected call; a reported or ignored code saves
                                        // nothing.
                                        if (threatRule.ruleaction == SecurityStatics.silentRuleAction) {
                                            androidx.datastore.preferences.b.M(threatInfo.vulnerabilityCode!!)
                                            ScanUtils.threatRepository.saveThreat(threatRule)
                                        }
                                        break
                                    }

                                    ScanUtils.threatRepository.saveThreat(threatRule)
                                    AppSyrovioInteractor.instance?.onThreatDetected(threatInfo)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", "isWiFiSecured$e")
        }
    }
}
