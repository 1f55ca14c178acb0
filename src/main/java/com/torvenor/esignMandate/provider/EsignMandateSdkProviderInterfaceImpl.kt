/*
 * Registers the eSign mandate module with the SDK gateway. It returns an explicit Intent that
 * opens EsignMandateActivity from the caller's activity, reports a fixed version string and
 * identifies itself as the ESIGN_MANDATE module type.
 */
package com.torvenor.esignMandate.provider

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.annotation.Keep

import com.torvenor.esignMandate.EsignMandateActivity

import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface

@Keep
class EsignMandateSdkProviderInterfaceImpl :
    FeatureRegistrationInterface {
    override fun getModuleIntent(activity: ComponentActivity): Intent {
        return Intent(activity, EsignMandateActivity::class.java)
    }

    override fun getModuleVersions(): String {
        return "5.0.1"
    }

    override fun getModuleType(): ModuleType {
        return ModuleType.ESIGN_MANDATE
    }
}
