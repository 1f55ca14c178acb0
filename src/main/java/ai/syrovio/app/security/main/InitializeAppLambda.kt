package ai.syrovio.app.security.main

import ai.syrovio.app.security.appblocklisting.SecondScreenHandler
import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.RuleReporter
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.recyclerviewhelper.BlockUiController
import ai.syrovio.app.security.remote.RemoteInitLambda
import android.util.Log
import androidx.work.impl.model.i
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * Setup runs only while isConstructorCalled is false, but the delayed scan start below is launched
 * on every invoke, even when setup was already done.
 */
class InitializeAppLambda(private val interactor: AppSyrovioInteractor) {
    suspend operator fun invoke() {
        try {
            val starttime = System.currentTimeMillis()
            val tag: String = "AppSyrovioInteractor"
            AppSecurityHelper.logInfo(
                tag,
                "=======>>> isConstructorCalled: 1: ${AppSyrovioInteractor.isConstructorCalled}"
            )
            // One-time setup of the SDK components
            if (!AppSyrovioInteractor.isConstructorCalled) {
                // The flag is set before any setup step, so an invoke that arrives during setup
                // skips it. The catch block clears the flag so a failed setup can run again.
                AppSyrovioInteractor.isConstructorCalled = true
                AppSecurityHelper.logInfo(
                    tag,
                    "=======>>> isConstructorCalled: 2: ${AppSyrovioInteractor.isConstructorCalled}"
                )
                val appContext = interactor.application
                AppSyrovioInteractor.appContext = appContext
                // An existing repository is reused, but start() is still called on it.
                if (AddParamsRepository.instance == null) {
                    AddParamsRepository.instance = AddParamsRepository()
                }
                AddParamsRepository.instance!!.start()
                // Remote init runs in its own coroutine, so this method does not wait for it and
                // the catch below does not see its errors.
                GlobalScope.launch(Dispatchers.Default) { RemoteInitLambda(appContext)() }
                AffirmationHandler.instance = AffirmationHandler(appContext)
                if (SessionManager2.instance == null) SessionManager2.instance = SessionManager2(appContext)
                SessionManager2.instance!!.initialize(appContext)
                BlockUiController.instance = BlockUiController()
                SecondScreenHandler.instance = SecondScreenHandler(appContext)
                GlobalScope.launch(Dispatchers.IO) { ai.syrovio.app.security.attestation.KeyAttestation.run() }
                ScanUtils.prepare()
                RuleReporter.context = appContext
                if (RuleReporter.instance == null) {
                    RuleReporter.instance = RuleReporter()
                }
                if (i.e_2 == null) {
                    i.e_2 = i(1)
                }
                i.e_2!!.d0("initializeAppSyrovio")
                ScanHelper.primaryField.refresh()
                // Reached only when every step above finished without throwing.
                interactor.markInitialized(true)
            }

            GlobalScope.launch(Dispatchers.Default) { DelayedScanStartCoroutine(interactor).run() }

            val endtime = System.currentTimeMillis() - starttime
            AppSecurityHelper.logInfo("initMethodEnd", endtime.toString())
        } catch (e: Exception) {
            val tag: String = "AppSyrovioInteractor"
            AppSecurityHelper.logError(
                e,
                tag,
                ">>>>>>>>>>>> init Error: $e"
            )
            Log.e(tag, "initializeAppSyrovio: Init Error", e)
            // Clearing the flag makes the next invoke repeat the whole setup, including steps that
            // already succeeded.
            AppSyrovioInteractor.isConstructorCalled = false
            interactor.handleInitFailure()
        }
    }
}
