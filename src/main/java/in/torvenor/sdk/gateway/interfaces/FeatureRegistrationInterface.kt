/*
 * Implemented by a feature module to report its type and versions and to supply a launch Intent,
 * which may be null.
 */
package `in`.torvenor.sdk.gateway.interfaces

import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.annotation.Keep

import `in`.torvenor.sdk.gateway.enums.ModuleType

@Keep
interface FeatureRegistrationInterface {
    fun getModuleIntent(activity: ComponentActivity): Intent?
    fun getModuleType(): ModuleType
    fun getModuleVersions(): String
}
