/*
 * Queries DeviceRequestHelper.q with the "isTimeDateManipulated" key and the context and time held
 * by AppSyrovioInteractor. It reports result 41 when the answer is "SAFE" and otherwise passes the
 * answer with the rule to ScanUtils.handleResult.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem

class DetectTimeManipulationAction(val rule: RuleItem) {
    suspend fun execute() {
        try {
            // A null timeCheckContext throws here and ends in the catch below, so nothing is
            // reported.
            val temp_res = ai.syrovio.app.security.common.helper.DeviceRequestHelper.q(
                "isTimeDateManipulated",
                AppSyrovioInteractor.timeCheckContext!!,
                AppSyrovioInteractor.timeCheckTime,
                ""
            )

            if (temp_res == "SAFE") {
                ScanUtils.reportResult(41)
            } else {
                ScanUtils.handleResult(rule, temp_res.toString())
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", ">>>>>>>>>>>> detectTimeManipulation: Error: $e")
        }
    }
}
