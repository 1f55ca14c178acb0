/*
 * Waits three seconds, then compares the app's signature against the trust entries in
 * channelDetails and reports a mismatch as event 225. channelDetails must be set by then for the
 * check to run. Otherwise, or when its trust value is null or empty, nothing happens.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.appblocklisting.RuleActionRunnable
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import com.selmedor.origin.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TrustCheckCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends for 3000 ms so that channelDetails is read only after this delay.
        delay(3000L)
        AppSyrovioInteractor.channelDetails?.trust?.let {
            if (it.isNotEmpty()) {
                // Only the first element of the returned array, turned into a string, is compared;
                // a null result throws here.
                val signature = com.google.android.material.shape.e.b(
                    AppSyrovioInteractor.mAppContext.packageManager,
                    AppSyrovioInteractor.mAppContext.packageName
                )!![0].toString()
                if (!AppSyrovioInteractor.channelDetails!!.trust!!.contains(signature)) {
                    // With the literal "onlineProd", neither case-insensitive comparison matches,
                    // so a mismatch is reported with the signature plus a "|LoggerClassTrustCheck"
                    // suffix.
                    if (!"onlineProd".equals("offlineDev", true) && !"onlineProd".equals("onlineDev", true)) {
                        ScanUtils.reportEvent(
                            225,
                            signature + "|LoggerClassTrustCheck"
                        )
                    } else {
                        for (ruleGroupItem in AppSyrovioInteractor.ruleItems!!) {
                            if (ruleGroupItem.ruleid == 17) {
                                AppSyrovioInteractor.currentActivity!!.runOnUiThread(
                                    RuleActionRunnable(ruleGroupItem, 6)
                                )
                            }
                        }
                        NativeInteractor.n(
                            activity,
                            ScanHelper.decodeString("")
                        )

                    }
                }
                if ("onlineProd".equals("offlineDev", true) || "onlineProd".equals("onlineDev", true)) {
                    GlobalScope.launch { SignatureCheckCoroutine2().run() }
                }
            }
        }
    }
}
