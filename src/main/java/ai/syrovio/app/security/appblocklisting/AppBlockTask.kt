/*
 * Adds a package name to the block list of whichever UI is active when run with task type 0,
 * skipping names already listed. In the new UI it either holds the name in BlockUiController's
 * local list while no adapter exists, or adds it and refreshes the adapter. Otherwise it goes
 * through the scan manager's block list adapter.
 */
package ai.syrovio.app.security.appblocklisting

import ai.syrovio.app.security.common.helper.LogHelper
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController

class AppBlockTask(
    val packageName: String,
    val taskType: Int // 0 adds the package to the block list
) : Runnable {

    override fun run() {
        // Any taskType other than 0 makes run do nothing.
        when (taskType) {
            0 -> processGetBlockListResponse(packageName)
        }
    }

    /**
     * The parameter receives the package name from run.
     */
    private fun processGetBlockListResponse(response: String) {
        if (ScanHelper.isNewUi()) {
            LogHelper.logInfo("NewUiTestApp", ".........$response")
            // A null adapter means the list is not built yet, so the name is queued in the local
            // list instead.
            if (BlockUiController.adapter == null) {
                // No adapter yet: keep the package until the list is shown
                val localList = BlockUiController.localList
                LogHelper.logInfo("NewUUi", "add local list$localList")
                if (!localList.contains(response)) {
                    localList.add(response)
                }
            } else {
                val blockList = BlockUiController.adapter!!.packages
                // The duplicate check uses the adapter's packages, so the adapter is refreshed
                // only when a name is actually added.
                if (!blockList.contains(response)) {
                    LogHelper.logInfo("NewUUi", "rv Packages $blockList")
                    androidx.transition.addBlockedApp(response)
                    BlockUiController.adapter!!.notifyDataSetChanged()
                }
            }
        } else {
            // In the old UI a null adapter drops the package silently, but a null scanManager
            // throws at the !! here.
            if (AppSyrovioInteractor.scanManager!!.blockListAdapter != null) {
                AppSyrovioInteractor.scanManager!!.blockListAdapter!!.let { blocklist ->
                    if (!blocklist.packages.contains(response)) {
                        AppSyrovioInteractor.scanManager!!.addToBlockList(response)
                        AppSyrovioInteractor.scanManager!!.blockListAdapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
