/*
 * Registers the native camera with the gateway by giving it an intent for NativeCameraActivity,
 * the KYC_NATIVE module type and a version string.
 */
package com.torvenor.kyc_native_camera.provider

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.annotation.Keep
import com.torvenor.kyc_native_camera.NativeCameraActivity
import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface

@Keep
class NativeCameraProviderInterfaceImpl : FeatureRegistrationInterface{
    override fun getModuleIntent(activity: ComponentActivity): Intent {
        return Intent(activity, NativeCameraActivity::class.java)
    }

    override fun getModuleType(): ModuleType {
        return ModuleType.KYC_NATIVE
    }

    /**
     * A fixed literal that is not read from the build configuration.
     */
    override fun getModuleVersions(): String {
        return "5.0.1"
    }
}
