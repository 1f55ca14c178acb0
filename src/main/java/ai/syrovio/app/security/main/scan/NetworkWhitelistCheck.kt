/*
 * Compares the device's current network address with the rule's address list, blocks with a code
 * when it matches, and reports the address otherwise. The list comes from the rule's addparmsList
 * or, when that is null or empty, from the AddParamsRepository singleton keyed by rule id. The
 * current address is read from NativeInteractor.currentAddress. While
 * AppSyrovioInteractor.doAfformationDone is still false, the comparison is deferred by two seconds
 * on GlobalScope, so check returns before the outcome is known. Any exception is logged only.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NetworkWhitelistCheck(private val context: Context, private val scanResult: RuleItem) {

    fun check() {
        try {
            var NetworkAddress = ArrayList<String>()
            var addParams: List<AddParam> = ArrayList<AddParam>()

            // When ScanUtils.isNetworkAllowed returns false, check does nothing further.
            val isNetworkRestricted = ScanUtils.isNetworkAllowed(context)

            if (isNetworkRestricted) {
                addParams = if (scanResult.addparmsList != null && scanResult.addparmsList!!.isNotEmpty()) {
                    scanResult.addparmsList!!
                } else {
                    // The repository is created on first need here and reused by later checks.
                    if (AddParamsRepository.instance == null) {
                        AddParamsRepository.instance = AddParamsRepository()
                    }
                    val repo = AddParamsRepository.instance!!.paramsForRule(scanResult.ruleid)
                    repo
                }

                if (addParams.isNotEmpty()) {
                    for (params in addParams) {
                        val ipPort = params.addpar1
                        // Duplicates are dropped, so entries A, A, B leave a list of two.
                        if (!NetworkAddress.contains(ipPort)) {
                            AppSecurityHelper.logInfo("ScanCore", ipPort.toString())
                            NetworkAddress.add(ipPort!!)
                        }
                    }

                    if (NetworkAddress.isNotEmpty()) {
                        AppSecurityHelper.logInfo(
                            "ScanCore",
                            "white list NetworkAddress$NetworkAddress"
                        )
                        AppSecurityHelper.logInfo(
                            "ScanCore",
                            "Doafformation is done" + AppSyrovioInteractor.doAfformationDone
                        )
                        AppSecurityHelper.logInfo("ScanCore", "current Address" + NativeInteractor.currentAddress)
                        // A false flag means the current address may not be filled in yet, so the
                        // comparison waits before reading it.
                        if (!AppSyrovioInteractor.doAfformationDone) {
                            // The coroutine is not tied to any lifecycle, and check returns right
                            // after launching it.
                            GlobalScope.launch {
                                try {
                                    delay(2000)
                                    AppSecurityHelper.logInfo(
                                        "ScanCore",
                                        "after 2s Doafformation is done" + AppSyrovioInteractor.doAfformationDone
                                    )
                                    val updatedAddress = NativeInteractor.currentAddress
                                    // The address is read again after the delay, and matching is
                                    // by exact string equality against the collected list.
                                    if (NetworkAddress.contains(updatedAddress)) {
                                        ScanUtils.blockWithCode(242)
                                    } else {
                                        // An address that is still empty is replaced by a marker
                                        // text carrying ScanUtils.isEnabled, so the report shows
                                        // that the value never arrived.
                                        val finalAddress =
                                            if (updatedAddress!!.isEmpty()) "After 2s delay still add is empty:-" + ScanUtils.isEnabled else updatedAddress
                                        ScanUtils.reportAddress(scanResult, finalAddress)
                                    }
                                } catch (e: Exception) {
                                    // This inner catch is needed because exceptions thrown inside
                                    // the launched coroutine do not reach the outer try.
                                    AppSecurityHelper.logError(
                                        null,
                                        "ScanCore",
                                        e.toString()
                                    )
                                }
                            }
                        } else {
                            // With the flag already set, the same match-or-report decision is made
                            // at once on the current address.
                            if (NetworkAddress.contains(NativeInteractor.currentAddress)) {
                                ScanUtils.blockWithCode(242)
                            } else {
                                ScanUtils.reportAddress(
                                    scanResult,
                                    NativeInteractor.currentAddress
                                )
                            }
                        }
                    } else {
                        AppSecurityHelper.logInfo(
                            "ScanCore",
                            "NetworkAddress is empty ,No need to do anything"
                        )
                    }
                } else {
                    // Reached when neither the rule nor the repository supplies any parameters for
                    // this rule.
                    AppSecurityHelper.logInfo("ScanCore", "addParams is empty...")
                }
            }
        } catch (e: Exception) {

            AppSecurityHelper.logError(null, "ScanCore", e.toString())
        }
    }
}
