/*
 * Connects to an IIsolatedService, publishes it in ScanHelper and then runs one follow-up check.
 * onServiceConnected picks the local interface or a proxy around the binder, stores it and queries
 * it for a mount path. If that query is true or the native string Q() is non-empty, a GlobalScope
 * coroutine loads rule 219 and launches a RuleResultJob with a composed result. Disconnection only
 * logs, so ScanHelper.isolatedService keeps its last value.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.IIsolatedService
import ai.syrovio.app.security.IsolatedServiceProxy
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSecurityInteractor
import ai.syrovio.app.security.recyclerviewhelper.RuleResultJob
import android.os.IInterface
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IsolatedServiceConnection : android.content.ServiceConnection {
    override fun onServiceConnected(
        componentName: android.content.ComponentName,
        iBinder: android.os.IBinder
    ) {
        try {
            // Use the in-process interface when available, otherwise wrap the binder in a proxy
            val service: IIsolatedService? = if (iBinder == null) {
                null
            } else {
                val localInterface: IInterface? =
                    iBinder.queryLocalInterface("ai.syrovio.app.security.IIsolatedService")
                // By the usual Binder rule, queryLocalInterface returns an object only when the
                // service runs in this process under that descriptor; otherwise calls must go
                // through the proxy's remote binder.
                if (localInterface != null && localInterface is IIsolatedService) {
                    localInterface
                } else {
                    val proxy = IsolatedServiceProxy()
                    proxy.remote = iBinder
                    proxy
                }
            }
            // The service is published before it is used, because the next call reads it back from
            // ScanHelper through a non-null assertion.
            ScanHelper.isolatedService = service
            AppSecurityHelper.logInfo("ScanCore", "Service bound")
            val magiskMountPathExit = ScanHelper.isolatedService!!.hasMagiskMountPath()
            if (magiskMountPathExit ||  NativeInteractor.Q().isNotEmpty()) {
                GlobalScope.launch {
                    try {
                        // A missing rule 219 is skipped silently, while a null ruleManager throws
                        // and is logged by the inner catch.
                        val rule = AppSecurityInteractor.ruleManager!!.getRuleById(219)
                        if (rule != null) {
                            val resultInfo =
                                (if (magiskMountPathExit) "magiskMount info path exit" else "G") + "|" + ( NativeInteractor.Q().ifEmpty { "G" }) + "|" + ScanUtils.resultSuffix()
                            GlobalScope.launch {
                                RuleResultJob(
                                    rule,
                                    resultInfo
                                ).run()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        AppSecurityHelper.logError(e, "ScanCore", "Exception :: $e")
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            AppSecurityHelper.logError(e, "ScanCore", "Exception :: $e")
        }
    }

    override fun onServiceDisconnected(componentName: android.content.ComponentName) {
        AppSecurityHelper.logInfo("ScanCore", "Service Unbound")
    }
}
