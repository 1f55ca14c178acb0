/*
 * Fetches the threat info for a scan code from the scan manager. It then posts a ScanTask2, built
 * from that result and the controller, to the activity's UI thread.
 */
package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanTask2
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import android.app.Activity

class ScanResultCoroutine(
    val scanCode : Int,
    val adapterInstance: BlockUiController
) {

    suspend fun invokeSuspend() {
        try {

            val result: ThreatInfo = AppSyrovioInteractor.scanManager!!.getThreatInfo(scanCode)
            val activity: Activity = AppSyrovioInteractor.activity!!
            activity.runOnUiThread(
                ScanTask2(adapterInstance, result)
            )

        } catch (ex: Exception) {
            // A null scan manager or activity throws at the !! and lands here, so nothing is
            // posted.
            AppSecurityHelper.logError(
                null,
                "RecyclerViewInteractor",
                ex.toString()
            )
        }
    }

}
