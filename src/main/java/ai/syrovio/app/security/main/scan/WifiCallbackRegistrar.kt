package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppSecurityHelper
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * On Android 12 and later the connected Wi-Fi's details reach an app only through a network
 * callback that asks for location info: this registers one and runs [WifiSecurityCheck] each time
 * the Wi-Fi network's capabilities arrive.
 */
class WifiCallbackRegistrar(private val context: Context) {
    fun run() {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
            cm.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback(FLAG_INCLUDE_LOCATION_INFO) {
                override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                    WifiSecurityCheck(context).check()
                }
            })
        } catch (e: Exception) {
            AppSecurityHelper.logError(e, "ScanUtils", "wifi callback: $e")
        }
    }
}
