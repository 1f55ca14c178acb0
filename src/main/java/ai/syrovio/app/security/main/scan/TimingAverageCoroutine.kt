/*
 * Times ScanHelper.measureExecutionTime on eight inputs of growing length and averages the
 * results. If the average passes the NativeInteractor check against each rule threshold, it
 * reports a threat for the rule. Thresholds come from the rule itself, or else from the shared
 * RuleParamStore. Any error, including a missing native library, is only logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppState
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import com.google.gson.Gson

class TimingAverageCoroutine(private val report: RuleItem?) {

    suspend fun run(){
        try {
            val initTime = System.currentTimeMillis().toString()
            val initTimeFirst3 = initTime.substring(0, 3)
            // Each round repeats the previous round's block, so the input grows factorially
            var block = initTimeFirst3
            // Each input is the round number plus the block. The block lengths are 3, 6, 18, 72,
            // 360, 2160, 15120 and 120960 characters.
            var ct = "1$block"
            val c1 = ScanHelper.measureExecutionTime(ct)
            block = block.repeat(2)
            ct = "2$block"
            val c2 = ScanHelper.measureExecutionTime(ct)
            block = block.repeat(3)
            ct = "3$block"
            val c3 = ScanHelper.measureExecutionTime(ct)
            block = block.repeat(4)
            ct = "4$block"
            val c4 = ScanHelper.measureExecutionTime(ct)
            block = block.repeat(5)
            ct = "5$block"
            val c5 = ScanHelper.measureExecutionTime(ct)
            block = block.repeat(6)
            ct = "6$block"
            val c6 = ScanHelper.measureExecutionTime(ct)
            block = block.repeat(7)
            ct = "7$block"
            val c7 = ScanHelper.measureExecutionTime(ct)
            block = block.repeat(8)
            ct = "8$block"
            val c8 = ScanHelper.measureExecutionTime(ct)
            // This is integer division, so the fraction is dropped: a sum of 803 gives 100.
            val avg = (c1 + c2 + c3 + c4 + c5 + c6 + c7 + c8) / 8
            AppSecurityHelper.logDebug(
                "ScanCore",
                "Avg--> $avg"
            )
            if (report != null) {
                if ("onlineProd" == "onlineDev") {
                    AppState.currentActivity?.runOnUiThread(AvgToastRunnable(avg))
                }
                var addParamList: List<AddParam> = arrayListOf()

                if (!report.addparmsList.isNullOrEmpty()) {
                    addParamList = report.addparmsList!!
                }else{
                    // The store is created on first use and then shared by later runs.
                    if(RuleParamStore.instance == null){
                        RuleParamStore.instance = RuleParamStore()
                    }
                addParamList = RuleParamStore.instance!!.getAddParams(report.ruleid)
                }

                AppSecurityHelper.logDebug("TimerOFAvg","${Gson().toJson(addParamList)}")

                // The result of the last parameter decides
                var isCallBackValid = false
                if (addParamList.isNotEmpty()) {
                    for (param in addParamList) {
                        // A null or non-numeric addpar1 throws here, and the catch below only logs
                        // it, so no threat is reported.
                        AppSecurityHelper.logDebug("TimerOFAvg","${param.addpar1!!.toInt()}")
                        isCallBackValid = NativeInteractor.f(avg.toInt(), androidx.datastore.preferences.b.y(),
                            param.addpar1!!.toInt()
                        )
                    }
                }else{
                    AppSecurityHelper.logDebug("TimerOFAvg","100")
                    // With no thresholds at all, 100 is used.
                    isCallBackValid = NativeInteractor.f(avg.toInt(), androidx.datastore.preferences.b.y(), 100)
                }
                // The threat message carries the average so the report can be matched against the
                // threshold.
                if (isCallBackValid) {
                    ScanUtils.reportThreat(report,"avg time is $avg")
                }
            }
        }catch (e: UnsatisfiedLinkError){
            AppSecurityHelper.logDebug("cipherAttackDetection",e.toString())
        }catch (e: Exception){
            AppSecurityHelper.logDebug("cipherAttackDetection",e.toString())
        }
    }
}
