/*
 * Builds a proxy-connection threat record from rule 10. Based on its ruleaction and vulnerability
 * code, the record is reported, handled as a _HOST rule, or dropped. Any exception, including a !!
 * on a null session or rule field, is caught and logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.common.helper._HOST
import ai.syrovio.app.security.common.helper.logError
import ai.syrovio.app.security.common.helper.logInfo
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import androidx.datastore.preferences.b

suspend fun proxyDetectedTask() {
    try {
        logInfo("ScanUtils",">>>>>>>>>>>>: Internet: With Proxy Connected")
        // With no scanManager there is no rule, so the whole body is skipped.
        val rule = if (AppSyrovioInteractor.scanManager == null) null else ScanManager.createRule(10)
        rule?.run {
            mobileSessionID = SessionManager2.instance!!.sessionId()
            threatDateAndTime = ScanUtils.threatDateAndTime()
            threatDetectedFlag = SessionManager2.instance!!.detectedFlag()
            // shortdescription, recommendation and redirecturl must all be non-null, or !! throws
            // into the catch below.
            val threatInfo =
                ThreatInfo(
                    ruleid, title, ScanUtils.formatText(
                        b.y(),
                        NativeInteractor.instance.proxyThreatMessage()
                    ), msg, ruleaction,
                    shortdescription!!, recommendation!!, redirecturl!!
                )
            // There are three outcomes. A non-_HOST code that is in neither excludedCodes nor
            // ignoredCodes is saved and reported to the listener. A _HOST rule goes to b.M and is
            // saved without a report. An excluded or ignored non-_HOST code is neither saved nor
            // reported.
            if (ruleaction != _HOST && !AppSyrovioInteractor.excludedCodes.contains(threatInfo.vulnerabilityCode) && !AppSyrovioInteractor.ignoredCodes.contains(
                    threatInfo.vulnerabilityCode
                )
            ) {
                ScanUtils.ruleStore.save(this)
                AppSyrovioInteractor.callBackListener?.reportThreat(threatInfo)
            } else if (ruleaction == _HOST) {
                b.M(threatInfo.vulnerabilityCode!!)
                ScanUtils.ruleStore.save(this)
            }
        }
    } catch (e: Exception) {
        logError(e,"ScanUtils",">>>>>>>>>>>> afterProxyDetectedTask: Error: $e")
    }
}
