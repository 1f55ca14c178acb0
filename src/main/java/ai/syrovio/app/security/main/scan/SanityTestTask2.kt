package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.IsolatedService
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.AppSyrovioInteractor
import android.content.Context
import android.content.Intent
import android.util.Log

class SanityTestTask2(){
    fun check(){
        try {
            Log.i("ScanCore", "Sanity_test..v3")
            val sanityValue = ScanHelper.sanityValue()
            val attestationDetail = AppSyrovioInteractor.attestationDetail
            // No need to bind the isolated service when attestation already matched and no sanity value is present
            if (attestationDetail != null) {
                if (attestationDetail.attestationResInfo == NativeInteractor.getJailBreakCode() && sanityValue.isEmpty()) {
                    return
                }
            }
            // BIND_AUTO_CREATE starts IsolatedService if it is not running, and results arrive
            // through ScanHelper.serviceConnection. A null AppSyrovioInteractor.activity throws
            // here and is only logged.
            val serviceIntent = Intent(AppSyrovioInteractor.activity!!, IsolatedService::class.java)
            AppSyrovioInteractor.activity!!.bindService(
                serviceIntent,
                ScanHelper.serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanCore", e.toString())
        }
    }
}
