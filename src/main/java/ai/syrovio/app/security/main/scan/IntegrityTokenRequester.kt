/*
 * Waits ScanHelper.delayMillis and then gets a device integrity token. If SessionManager2 already
 * holds a stored device-info string, that string goes to ScanHelper.storeToken. If not, a Play
 * Integrity token request is made with the configured cloud project number and a fresh nonce. Its
 * outcome reaches MultiCallbackHandler asynchronously, with 1 for success and 2 for failure, so
 * request() returns before any token arrives.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.main.MultiCallbackHandler
import android.util.Log
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import kotlinx.coroutines.delay

class IntegrityTokenRequester {
    suspend fun request() {
        // The delay is outside the try, so a cancellation during it reaches the caller.
        delay(ScanHelper.delayMillis)
        try {
            // A missing SessionManager2 instance or a missing value gives null, which counts as
            // empty and leads to a new request.
            val info = SessionManager2.instance?.getStringValue("", "app_syrovio_Device_Info")?.toString()
            if (info.isNullOrEmpty()) {
                if (AppSyrovioInteractor.cloudProjectNumber.isNotEmpty()) {
                    // toLong() throws NumberFormatException on a non-numeric value, and the
                    // Exception catch logs it.
                    val num = AppSyrovioInteractor.cloudProjectNumber.toLong()
                    val nonce = ScanHelper.createNonce()
                    val integrityManager = IntegrityManagerFactory.create(AppSyrovioInteractor.mAppContext)
                    val integrityTokenResponse = integrityManager.requestIntegrityToken(
                        IntegrityTokenRequest.builder().setCloudProjectNumber(num).setNonce(nonce).build()
                    )

                    integrityTokenResponse.addOnSuccessListener(MultiCallbackHandler(1))

                    integrityTokenResponse.addOnFailureListener(MultiCallbackHandler(2))
                } else {
                    AppSecurityHelper.logInfo("ScanCore", "pro_Num is empty")
                }
            } else {
                AppSecurityHelper.logInfo("ScanCore", "local integrity $info")
                ScanHelper.storeToken(info)
            }

        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanCore", e.toString())
        } catch (e: NoClassDefFoundError) {
            Log.e("ScanCore", e.toString())
        }
    }

}
