/*
 * Refreshes the key list of one of four block lists from a JSON map carried in a ThreatInfo, and
 * runs as a Runnable. scanType picks the primary lists (0) or the secondary ones (any other
 * value). ScanHelper.isBlockUiReady() picks whether the BlockUiController lists or the
 * AppSyrovioInteractor.scanManager lists are written. Every branch does the same steps: clear the
 * keys list, parse response.blockListApp with Gson into a map, then append each map key not
 * already present and call c() after each append. When the UI side is ready but its list is null,
 * packageName is queued in a ScanHelper pending set instead.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import com.google.gson.Gson
import java.util.HashMap

/**
 * Holds three values: the package to queue if the target list is missing, the ThreatInfo whose
 * blockListApp holds the JSON map, and the scan type that selects the list.
 */
internal class BlockListUpdater(
    private val packageName: String,
    private val response: ThreatInfo,
    private val scanType: Int
) : Runnable {
    override fun run() {
        // Only 0 selects the primary lists; any other value, such as 1 or -1, falls to the
        // secondary branch.
        when (scanType) {
            // Primary block list
            0 -> {
                if (ScanHelper.isBlockUiReady()) {
                    BlockUiController.primaryBlockList?.hashMapKeysList.also {
                        if (it != null) {
                            // Clearing first replaces the keys rather than merging them: a list
                            // holding [a, b] with JSON keys b and c ends as [b, c].
                            it.clear() // Update the keys list
                            // response.blockListApp must be non-null. run has no catch, so a
                            // failed !! or a Gson parse error ends the run with an exception.
                            val map: HashMap<String, ThreatInfo> = Gson().fromJson(
                                response.blockListApp!!,
                                ThreatMapType().type // The type to be converted
                            )
                            val set: Set<String> = map.keys // Get the keys
                            for (key in set) {
                                if (!it.contains(key)) {
                                    BlockUiController.primaryBlockList!!.hashMapKeysList.add(key)
                                    BlockUiController.primaryBlockList!!.c()
                                }
                            }
                        } else {
                            // Remembers the package in ScanHelper.pendingPackages when the primary
                            // list has not been created yet.
                            ScanHelper.pendingPackages.add(packageName)
                        }
                    }
                } else {
                    // When the UI is not ready, scanManager must already be set or !! throws. A
                    // null appBlockList skips the update and queues nothing.
                    AppSyrovioInteractor.scanManager!!.appBlockList?.hashMapKeysList.also {
                        if (it != null) {
                            it.clear() // Update the keys list
                            val map: HashMap<String, ThreatInfo> = Gson().fromJson(
                                response.blockListApp!!,
                                ResultMapType().type // The type to be converted
                            )
                            val set: Set<String> = map.keys // Get the keys
                            for (key in set) {
                                if (!it.contains(key)) {
                                    AppSyrovioInteractor.scanManager!!
                                        .appBlockList!!.hashMapKeysList.add(key)
                                    AppSyrovioInteractor.scanManager!!.appBlockList!!.c()
                                }
                            }
                        }
                    }
                }
            }

            // Secondary block list
            else -> {
                if (ScanHelper.isBlockUiReady()) {
                    BlockUiController.secondaryBlockList?.hashMapKeysList.also {
                        if (it != null) {
                            it.clear() // Update the keys list
                            val map: HashMap<String, ThreatInfo> = Gson().fromJson(
                                response.blockListApp!!,
                                ScanMapTypeToken().type // The type to be converted
                            )
                            val set: Set<String> = map.keys // Get the keys
                            for (key in set) {
                                if (!it.contains(key)) {
                                    BlockUiController.secondaryBlockList!!.hashMapKeysList.add(key)
                                    BlockUiController.secondaryBlockList!!.c()
                                }
                            }
                        } else {
                            // Same fallback as the primary branch, but the package goes into
                            // ScanHelper.pendingSecondaryPackages.
                            ScanHelper.pendingSecondaryPackages.add(packageName)
                        }
                    }
                } else {
                    AppSyrovioInteractor.scanManager!!.secondBlockList?.hashMapKeysList.also {
                        if (it != null) {
                            it.clear() // Update the keys list
                            val map: HashMap<String, ThreatInfo> = Gson().fromJson(
                                response.blockListApp!!,
                                ScanMapTypeTokenAlt().type // The type to be converted
                            )
                            val set: Set<String> = map.keys // Get the keys
                            for (key in set) {
                                if (!it.contains(key)) {
                                    AppSyrovioInteractor.scanManager!!
                                        .secondBlockList!!.hashMapKeysList.add(key)
                                    AppSyrovioInteractor.scanManager!!.secondBlockList!!.c()
                                }
                            }
                        }
                    }
                }
            }

        }
    }
}
