/*
 * Registers the offline KYC module with the gateway SDK interface. It reports a fixed version
 * string and ModuleType.KYC_OFFLINE, and it builds the intent that opens OfflineKycActivity.
 */
package com.torvenor.kyc_offline.provider

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.annotation.Keep
import com.torvenor.kyc_offline.OfflineKycActivity
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface

@Keep
class OfflineKycProviderInterfaceImpl : FeatureRegistrationInterface {

    override fun getModuleVersions(): String = "5.0.1"

    override fun getModuleType(): ModuleType = ModuleType.KYC_OFFLINE

    /**
     * The intent carries no extras. OfflineKycActivity falls back to a null config unless a
     * "config" extra is added before launch.
     */
    override fun getModuleIntent(activity: ComponentActivity): Intent {
        val intent = Intent(activity, OfflineKycActivity::class.java)
        return intent
    }
}
