/*
 * Routes a ThreatInfo to a handler chosen by taskType. Types 0, 4 to 7 and unknown types go to the
 * scan manager, while types 1 to 3 go to BlockUiController's instance to validate, remove or add
 * the entry.
 */
package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

class BlockResponseTask(
    val taskType: Int, // selects which handler receives the response
    val response: ThreatInfo
) : Runnable {

    override fun run() {
        when (taskType) {
            // The !! here throws when scanManager is null, while types 4 to 7 and unknown types
            // skip that case through safe calls.
            0 -> AppSyrovioInteractor.scanManager!!.handleResponse(response)
            1 -> validateReceiveList(response)
            2 -> appUninstall(response)
            3 -> appInstall(response)
            4, 5, 6, 7 -> AppSyrovioInteractor.scanManager?.processResponse(response)
            else -> AppSyrovioInteractor.scanManager?.handleResponse(response)
        }
    }

    /**
     * Types 1, 2 and 3 need BlockUiController.instance to be set, or the !! throws.
     */
    private fun validateReceiveList(response: ThreatInfo) {
        BlockUiController.instance!!.validate(response, "validateReceiveList")
    }

    private fun appUninstall(response: ThreatInfo) {
        BlockUiController.instance!!.remove(response)
    }
    private fun appInstall(response: ThreatInfo) {
        BlockUiController.instance!!.add(response)
    }
}
