/*
 * Supplies the list factory for an indices collection widget from JSON cached in
 * "Home.Widget.Pref". onBind gives each binding a unique intent so onGetViewFactory reruns; that
 * method picks the cached response, converts the world-indices shape, derives error and theme
 * flags and builds IndicesRemoteViewsFactory.
 */
package com.selmedor.origin

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViewsService
import com.google.gson.Gson
import com.selmedor.origin.model.EquityIndicesResponse
import com.selmedor.origin.model.IndicesResponse
import com.selmedor.origin.model.WorldIndicesResponse
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

class IndicesRemoteViewService : RemoteViewsService() {

    override fun onBind(intent: Intent?): IBinder? {
        // A random number from 0 to 9999 plus the current time make the data Uri differ on each
        // bind, so the service builds a new factory instead of reusing one for an equal intent.
        val newIntent = Intent(applicationContext, IndicesRemoteViewService::class.java)
        newIntent.data = Uri.fromParts("content", SecureRandom().nextInt(10000).toString() + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) LocalDateTime.now().format(
            DateTimeFormatter.ofPattern("MMM dd yyyy HH:mm:ss")) else SimpleDateFormat("MMM dd yyyy HH:mm:ss").format(
            Date()
        ), null)
        return super.onBind(newIntent)
    }

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {

        var arr: ArrayList<EquityIndicesResponse> = arrayListOf()
        val prefs = applicationContext.getSharedPreferences("Home.Widget.Pref", MODE_PRIVATE)
        // The key returned by indicesResponseKey selects which cached response the list shows.
        val responseName = WidgetUtils.indicesResponseKey(prefs)

        val data = prefs.getString(responseName, null)

        // A missing key makes data.toString() the text "null", which Gson reads as null.
        var d: IndicesResponse? = Gson().fromJson(data.toString(), IndicesResponse::class.java)
        val lastUpdatedAt = prefs.getString("equityIndicesLastUpdateAt", null)
        // World indices are cached in another shape and converted with toIndicesResponse.
        if (responseName=="kWorldIndicesResponse"){
            val data=   prefs.getString(responseName, null)
            val indicesResponse: WorldIndicesResponse? =   Gson().fromJson(data.toString(), WorldIndicesResponse::class.java)

            d = indicesResponse?.toIndicesResponse()

            print("\nINSIDE WORLD TAB INDICES\n")

        }
            // A missing status counts as "401", so isError stays true until "200" is stored.
            var responseStatus: String? = prefs.getString("kStatusCode", null)
            if (responseStatus == null) {
                responseStatus = "401"
            }

            println("\nIndicesRemoteViewService CALLED : $responseName $responseStatus  ${Gson().toJson(d)}\n")
            val isError = responseStatus!="200"

            val isWhiteTheme = prefs.getString("Theme", "whiteTheme") == "whiteTheme"

            // arr is replaced only by a non-empty list; otherwise the factory gets an empty one.
            if (d?.data != null && d!!.data!!.isNotEmpty()) {
                arr = d!!.data!!
            }

            return IndicesRemoteViewsFactory(
                this.applicationContext,
                intent,
                arr,
                lastUpdatedAt,
                isError,
                isWhiteTheme
            )
        }

}
