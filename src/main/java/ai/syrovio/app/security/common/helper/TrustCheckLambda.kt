/*
 * After a three-second delay, checks whether the value called signature appears in the channel's
 * trust list, and does nothing when that list is null or empty. When the value is missing, one
 * branch logs it under message 225 with a tag suffix. The other branch runs action 9 on the UI
 * thread for every rule with id 17, then passes a NativeInteractor result, the current activity
 * and a scan label to DeviceRequestHelper.n. Case-insensitive comparisons of fixed environment
 * names choose the branch and also decide whether verifySignature is launched.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.appblocklisting.RuleActionRunnable
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TrustCheckLambda : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000L)
        if (AppSyrovioInteractor.channelDetails?.trust?.isNotEmpty() == true) {
            val trust = AppSyrovioInteractor.channelDetails!!.trust!!
            val packageManager = androidx.datastore.preferences.b.y().packageManager
            val packageName = androidx.datastore.preferences.b.y().packageName
            // Only the first element of the returned array is compared, in its string form. The !!
            // throws if the call returns null, and an empty array throws an index error.
            val signature = "${com.google.android.material.shape.e.b(packageManager, packageName)!![0]}"
            if (!trust.contains(signature)) {
                if (!"onlineProd".equals("offlineDev", true) && !"onlineProd".equals("onlineDev", true)) {
                    ScanUtils.logMessage(225, signature + "|" + "LoggingServiceTrustCheck")
                } else {
                    // ruleItems and currentActivity are asserted non-null. Each matching rule
                    // posts its own runnable, so several rules with id 17 run the action once
                    // each.
                    for (ruleItem in AppSyrovioInteractor.ruleItems!!) {
                        if (ruleItem.ruleid == 17) {
                            AppSyrovioInteractor.currentActivity!!.runOnUiThread(RuleActionRunnable(ruleItem, 9))
                        }
                    }
                    val buildScanLabel = ScanHelper.buildScanLabel("")
                    try {
                        // DeviceRequestHelper is initialized only when its instance is missing,
                        // before K0 and n are used. Any failure in this block is logged rather
                        // than thrown.
                        if (DeviceRequestHelper.instance == null) {
                            DeviceRequestHelper.initialize(androidx.datastore.preferences.b.y())
                        }
                        val res = NativeInteractor.K0()
                        val rule = AppSyrovioInteractor.currentActivity!!
                        val object2: Array<Any> = arrayOf(rule, buildScanLabel)
                        val activity2 = AppSyrovioInteractor.currentActivity!!
                        DeviceRequestHelper.n(res, object2, activity2)
                    } catch (e: Exception) {
                        AppSecurityHelper.logError(e, "TAG", ">>>>>>>>>>>> isDebugger: Error: " + e)
                    }
                }
            }
            if ("onlineProd".equals("offlineDev", true) || "onlineProd".equals("onlineDev", true)) {
                // verifySignature runs in its own coroutine whether or not the value matched, as
                // long as the trust list was non-empty.
                GlobalScope.launch { verifySignature() }
            }
        }
    }
}
