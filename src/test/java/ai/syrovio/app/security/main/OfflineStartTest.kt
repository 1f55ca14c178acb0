package ai.syrovio.app.security.main

import ai.syrovio.app.security.ServerStandIn
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.AddParamsRepository
import ai.syrovio.app.security.main.scan.SaveRuleList
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import com.selmedor.origin.MainApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A start without network works on the rules that an earlier session stored. */
@RunWith(RobolectricTestRunner::class)
class OfflineStartTest {

    @Test
    fun aStartWithoutNetworkLoadsTheStoredRules() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // Robolectric's network has no internet: the start that it made goes offline, on an empty store.
        waitUntil { AppSyrovioInteractor.connectionMode == "offline" }
        // Rules that an online session stored (flag 3: kept, not scanned).
        val stored = RuleItem(ruleid = 40, classname = "", methodname = "lowerVersionOfAndroid", title = "Old OS",
            msg = "Update", ruleaction = "alert", callbackFlag = 3)
        SaveRuleList(AddParamsRepository.instance!!, listOf(stored)).run()
        waitUntil { androidx.work.impl.model.i(1).d0("OfflineStartTest").any { it.ruleid == 40 } }

        // An earlier start also stored its encrypted device id (the native stand-in has no key to
        // make one), else the next start takes itself for the first one and empties the stores.
        SessionManager2.instance!!.saveString("encrypted-device-id", androidx.work.impl.model.c(1).u())

        // The app's next start, still without network.
        AppSyrovioInteractor.isSetUp = false
        AppSyrovioInteractor.isConstructorCalled = false
        AppSyrovioInteractor.isInitDone = false
        AppSyrovioInteractor.connectionMode = null
        app.onCreate()

        waitUntil {
            AppSyrovioInteractor.connectionMode == "offline" && AppSyrovioInteractor.savedRules.orEmpty().any { it.ruleid == 40 }
        }
    }

    private fun waitUntil(done: () -> Boolean) = ServerStandIn.waitUntil(20000, done)
}
