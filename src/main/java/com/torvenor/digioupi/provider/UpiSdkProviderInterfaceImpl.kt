/*
 * Describes the UPI module to the gateway registry. The registry receives an intent that opens
 * TorvenorPaymentActivity from the calling activity, the UPI module type, and a fixed version
 * string.
 */
package com.torvenor.digioupi.provider

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.annotation.Keep

import com.torvenor.digioupi.ui.TorvenorPaymentActivity

import `in`.torvenor.sdk.gateway.enums.ModuleType
import `in`.torvenor.sdk.gateway.interfaces.FeatureRegistrationInterface

@Keep
class UpiSdkProviderInterfaceImpl(): FeatureRegistrationInterface {
  override fun getModuleIntent(activity: ComponentActivity): Intent {
    // The explicit component intent starts the payment screen inside this app, with the caller's
    // activity as context.
    return Intent(activity, TorvenorPaymentActivity::class.java)
  }

  override fun getModuleType(): ModuleType {
    return ModuleType.UPI
  }

  override fun getModuleVersions(): String {
    return "5.0.1"
  }
}
