package ai.syrovio.app.security.main

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.scan.ScanUtils
import android.util.Log
import androidx.datastore.preferences.b
import kotlinx.coroutines.delay

/**
 * Waits for the accumulated delay of [AppSyrovioInteractor], tells the registered
 * activity that threats were received and, with a session token on both sides and
 * scanning allowed, refreshes the rules through the affirmation handler.
 */
internal class ThreatReportCoroutine(
    private val interactor: AppSyrovioInteractor
) {
  @Suppress("KotlinConstantConditions")
  suspend fun run() {
    val TAG = "AppSyrovioInteractor"
    try {
      // delayMs is shared across overlapping calls, so each one adds 10 s: with two pending, the
      // second waits 20 s. It is taken off again after the refresh.
      AppSyrovioInteractor.delayMs += 10000L
      AppSecurityHelper.logInfo(
          TAG,
          ">>>>>>>>>>>> Before calling callcallRulesResult ${AppSyrovioInteractor.delayMs}"
      )
      delay(AppSyrovioInteractor.delayMs)

      AppSecurityHelper.logInfo(TAG, ">>>>>>>>>>>> About to call callcallRulesResult")
      if (AppSyrovioInteractor.mainActivity != null) {
        AppSecurityHelper.logInfo(
            TAG,
            "threatCallBack ${AppSyrovioInteractor.threats}"
        )
        AppSyrovioInteractor.mainActivity?.let { activity ->
          Log.i("TAG", "MyMainActivity onVulnerabilityReceive")
          activity.engineConfigured = true
          activity.retryUiStartup()
        }
      }

      // Refresh only with a native and a stored session token and when scanning is allowed.
      if (NativeInteractor.instance.getSessionToken().isNotEmpty() &&
          SessionManager2.instance?.sessionToken().isNullOrEmpty().not() &&
          ScanUtils.canScan(b.y())
      ) {
        // affirmationHandler must be set by now; otherwise the !! throws and the exception is only
        // logged below.
        AppSyrovioInteractor.affirmationHandler!!.refresh()
        AppSecurityHelper.logInfo(
            TAG,
            ">>>>>>>>>>>> After calling callcallRulesResult"
        )
      }
    } catch (e: Exception) {
      AppSecurityHelper.logError(
          e,
          TAG,
          ">>>>>>>>>>>> foundVulnerabilityList: Error: $e"
      )
    }catch (e:UnsatisfiedLinkError){
      // UnsatisfiedLinkError is an Error, not an Exception, so the catch above misses it and it
      // needs its own catch.
      AppSecurityHelper.logInfo(
          TAG,
          ">>>>>>>>>>>> foundVulnerabilityList NDK : Error: $e"
      )

    } finally { AppSyrovioInteractor.delayMs -= 10000L }
  }
}
