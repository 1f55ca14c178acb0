/*
 * Describes one gateway module to the feature registry: a fixed version string, an Intent that
 * opens the module's activity, and the module type, with the last two chosen by the constructor's
 * type.
 */
package com.torvenor.esignbiometric.provider

import android.content.Intent
import androidx.activity.ComponentActivity

import com.torvenor.esignbiometric.EsignBiometricActivity

import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface

// type 0 registers the eSign biometric module, any other value the KYC ML camera module
internal class EsignFeatureRegistration(private val type: Int) : FeatureRegistrationInterface {
    override fun getModuleVersions(): String {
        // The same version is reported for either type.
        return "5.0.1"
    }

    override fun getModuleIntent(activity: ComponentActivity): Intent {
        return when (type) {
            // The other branch names the camera activity by a string, so no class reference to it
            // is needed here.
            0 -> Intent(activity, EsignBiometricActivity::class.java)
            else -> Intent().setClassName(activity, "com.torvenor.kyc_ml.MlCameraActivity")
        }
    }

    override fun getModuleType(): ModuleType {
        return when (type) {
            0 -> ModuleType.ESIGN_BIOMETRICS
            else -> ModuleType.KYC_ML
        }
    }

}
