/*
 * Checks whether the device's last known location comes from a mock provider and, when it does,
 * turns the given rule into a recorded threat. check suspends while it waits for the fused
 * location client's last location, so it must run inside a coroutine. On a finding it fills
 * session and time fields on the shared RuleItem, stores a ThreatInfo as JSON in
 * scanResult.result, and then routes the finding by rule action and by the interactor's ignored
 * and skipped code lists. Failures are logged and never rethrown.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.ScanConstants
import ai.syrovio.app.security.common.helper.SessionManager2
import ai.syrovio.app.security.main.AppSyrovioInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.RuleItem
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import kotlinx.coroutines.tasks.await

class MockLocationCheck(private val activity: Activity, private val scanResult: RuleItem){

    suspend fun check() {
        try {
            var isMockLocationEnabled = false
            // Both fine and coarse permission must be granted; if either is missing the check only
            // logs and leaves scanResult untouched.
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                AppSecurityHelper.logInfo(
                    "ScanUtils",
                    "Location Permission is Required for Mock Location **"
                )
            } else {
                val providerClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
                // await suspends until the Task finishes, and a failed Task throws into the
                // Exception catch below.
                val location: Location = providerClient.lastLocation.await()
                // Only this one cached fix is inspected, since no fresh location request is made.
                isMockLocationEnabled = location.isFromMockProvider
                if (isMockLocationEnabled) {
                    // SessionManager2.instance must already exist, because the !! throws otherwise
                    // and the finding ends in the error log.
                    scanResult.mobileSessionID = SessionManager2.instance!!.sessionId()
                    scanResult.threatDateAndTime = ScanUtils.threatDateTime()
                    scanResult.threatDetectedFlag = SessionManager2.instance!!.detectedFlag()
                    val vulnaribilityCode = 34
                    val title = scanResult.title
                    val shortDescription = ScanUtils.buildMessage(activity, NativeInteractor.getAppName())
                    val msg = scanResult.msg
                    val ruleAction = scanResult.ruleaction
                    val shortDescription1 = scanResult.shortdescription
                    val recommendation = scanResult.recommendation
                    // A null redirecturl throws here, before anything is reported.
                    val redirectUrl: String = scanResult.redirecturl!!
                    // The arguments are positional, so the app-name message and the rule's own
                    // short description fill two different slots.
                    val threatInfo = ThreatInfo(
                        vulnaribilityCode,
                        title,
                        shortDescription,
                        msg,
                        ruleAction,
                        shortDescription1,
                        recommendation,
                        redirectUrl
                    )
                    // The finding reaches threatList through showThreat below; entries recorded by
                    // earlier checks stay.
                    val gson = Gson()
                    val json = gson.toJson(threatInfo)
                    // The JSON is stored before routing, so even ignored or skipped findings leave
                    // it on the rule item.
                    scanResult.result = json
                    // Only a rule that is not host info and whose code is in neither list is both
                    // reported and shown to the callback.
                    if (scanResult.ruleaction != ScanConstants.HOST_INFO
                        && threatInfo.vulnerabilityCode !in AppSyrovioInteractor.ignoredCodes
                        && threatInfo.vulnerabilityCode !in AppSyrovioInteractor.skippedCodes
                    ) {
                        ScanUtils.reporter.report(scanResult)
                        AppSyrovioInteractor.callbackInteractor?.showThreat(threatInfo)
                    } else if (scanResult.ruleaction == ScanConstants.HOST_INFO) {
                        // Host-info rules are reported even when their code is ignored or skipped,
                        // because this branch does not test either list.
                        androidx.datastore.preferences.b.M(threatInfo.vulnerabilityCode!!)
                        ScanUtils.reporter.report(scanResult)
                    } else {
                        AppSecurityHelper.logInfo("ScanUtils", "Mock Location Enabled **")
                    }

                } else {
                    AppSecurityHelper.logInfo("ScanUtils", "Mock Location Not Enabled **")
                }
            }
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", "isMockLocationEnabled Error: $e")

        } catch (e: IncompatibleClassChangeError) {
            Log.e("ScanUtils", "isMockLocationEnabled Error: $e")
        }
    }
}
