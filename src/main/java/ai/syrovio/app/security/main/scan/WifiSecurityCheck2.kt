/*
 * After a four-second delay, decides whether to start a Wi-Fi security check based on location
 * settings and the Android version. On Build.VERSION_CODES.S (API 31) and later it launches
 * WifiCallbackRegistrar, while older versions need GPS and both location permissions before
 * WifiSecurityCheck.check is launched. Both run in a new CoroutineScope on Dispatchers.Default, so
 * run returns without waiting for them.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.b
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WifiSecurityCheck2(private val context: Context) {
    suspend fun run() {
        try {
            delay(4000)
            if (ScanUtils.isLocationEnabled(context)) {
                // The API 31+ branch skips the GPS and permission checks that older versions go
                // through below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val appContext = b.y()
                    // A fresh scope is not a child of the caller, so cancelling run does not
                    // cancel this job, and its exceptions are not caught by the try here.
                    CoroutineScope(Dispatchers.Default).launch {
                        WifiCallbackRegistrar(appContext).run()
                    }
                } else {
                    val isGpsEnabled = ScanUtils.isGpsEnabled(b.y())
                    if (isGpsEnabled) {
                        // Both fine and coarse location must be granted; if either one is missing,
                        // the check is skipped and a notice is logged.
                        val isLocationPermissionGranted =
                            ContextCompat.checkSelfPermission(
                                b.y(),
                                "android.permission.ACCESS_FINE_LOCATION"
                            ) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(
                                    b.y(),
                                    "android.permission.ACCESS_COARSE_LOCATION"
                                ) == PackageManager.PERMISSION_GRANTED
                        if (isLocationPermissionGranted) {
                            val appContext = b.y()
                            CoroutineScope(Dispatchers.Default).launch {
                                WifiSecurityCheck(appContext).check()
                            }
                        } else {
                            AppSecurityHelper.logInfo(
                                "ScanUtils",
                                "Location Permission is Required for wifiSecurity **"
                            )
                        }
                    } else {
                        AppSecurityHelper.logInfo(
                            "ScanUtils",
                            "Enable GPS  Settings"
                        )
                    }
                }
            } else {
                // With location off the Wi-Fi cannot be judged, so nothing is reported.
                AppSecurityHelper.logInfo(
                    "wifiStateReceiver",
                    "Wifi Not enabled"
                )
            }
        } catch (e: Exception) {
            // Cancellation raised from delay is rethrown so that the caller's cancellation is not
            // logged as an error and swallowed.
            if (e is CancellationException) throw e
            AppSecurityHelper.logError(null, "ScanUtils", e.toString())
        }
    }
}
