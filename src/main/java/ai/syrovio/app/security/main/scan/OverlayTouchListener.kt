/*
 * Listener that, in mode 0, treats a touch flagged as passing through a partly obscuring window as
 * a threat for AppSyrovioInteractor.currentRule, unless the input method is accepting text. It
 * stamps session data on the rule, stores a JSON ThreatInfo as its result and dispatches it the
 * way ThreatReportTask does. The stored result then stops any later report for that rule.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.DeviceInfo
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.datastore.preferences.b
import com.google.gson.Gson

class OverlayTouchListener(private val mode: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        // Other modes consume every touch without any check, since returning true stops the view
        // from handling it.
        if (mode == 0) {

            try {
                val imm = b.y()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // While a keyboard is taking text, the overlay check is skipped and the touch
                // passes through.
                if (imm.isAcceptingText) {
                    AppSecurityHelper.logInfo("ScanUtils", "keyBoard is running")
                } else {
                    AppSecurityHelper.logInfo("ScanUtils", "keyBoard is Not  running ${event.flags}")
                    AppSecurityHelper.logInfo("ScanUtils", "keyBoard is Not  running 2")
                    // 2: the touch went through a window that partially obscures this one
                    if (event.flags and 2 != 0) {
                        // If currentRule is null this still holds: nothing is reported, yet the
                        // touch is consumed. A rule that already has a result falls through to
                        // false.
                        if (AppSyrovioInteractor.currentRule?.result == null) {
                            AppSyrovioInteractor.currentRule?.let {threatInfo->
                                threatInfo.mobileSessionID = SessionManager2.instance!!.sessionId()
                                threatInfo.threatDateAndTime = ScanUtils.currentDateTime()
                                threatInfo.threatDetectedFlag= SessionManager2.instance!!.threatDetected()
                                // The !! fields throw when null; the catch logs it and returns
                                // false with the session fields set but no result, so the next
                                // flagged touch retries.
                                val threatObj = ThreatInfo(
                                    vulnerabilityCode = threatInfo.ruleid,
                                    shortDescription = threatInfo.title,
                                    installationSource = ScanUtils.installationSource(b.y(), NativeInteractor.Companion.T0()),
                                    detectionMessage = threatInfo.msg,
                                    ruleAction = threatInfo.ruleaction,
                                    shortDescriptionForUI = threatInfo.shortdescription!!,
                                    recommendation = threatInfo.recommendation!!,
                                    redirectUrl = threatInfo.redirecturl!!
                                )
                                val str = Gson().toJson(threatObj)
                                threatInfo.result = str
                                when {
                                    // hostInfo rules go to b.M and are recorded without
                                    // notifyThreat; ignored or excluded codes are neither recorded
                                    // nor notified.
                                    threatInfo.ruleaction == DeviceInfo.hostInfo -> {
                                        b.M(threatObj.vulnerabilityCode!!)

                                        ScanUtils.affirmationHandler.record(threatInfo)
                                    }

                                    threatObj.vulnerabilityCode in AppSyrovioInteractor.ignoredCodes || threatObj.vulnerabilityCode in AppSyrovioInteractor.excludedCodes ->
                                        Unit
                                    else -> {
                                        ScanUtils.affirmationHandler.record(threatInfo)

                                        AppSyrovioInteractor.instance?.notifyThreat(threatObj)
                                    }
                                }
                                AppSecurityHelper.logInfo("TAG", "====>>: Overlay detected: inside if block")
                            }
                            return true
                        }
                    }
                    AppSecurityHelper.logInfo("TAG", "====>>: Overlay Not detected")
                }
            } catch (e: Exception) {
                AppSecurityHelper.logError(e, "ScanUtils", "filterTouchListener$e")
            }
            // Reached when no overlay report was made or an exception was caught; the view then
            // handles the touch itself.
            return false
        }
        return true
    }
}
