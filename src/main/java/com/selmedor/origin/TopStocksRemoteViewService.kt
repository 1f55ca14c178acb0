/*
 * Supplies the factory that fills the widget's stock list. Each factory is built from the response
 * JSON, theme and status code last stored in shared preferences. Any status other than 200 is
 * passed on as a flag, and a missing status counts as 401.
 */
package com.selmedor.origin

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.IBinder
import android.widget.RemoteViewsService
import com.google.gson.Gson
import java.security.SecureRandom

class TopStocksRemoteViewService : RemoteViewsService() {

        override fun onBind(intent: Intent?): IBinder? {
            val mIntent = Intent(applicationContext, TopStocksRemoteViewService::class.java)
            val nData = Uri.fromParts("content", SecureRandom().nextInt(10000).toString(), null)
            mIntent.data = nData
            return super.onBind(mIntent)
        }

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        val sharedPreferences: SharedPreferences =
            applicationContext.getSharedPreferences("Home.Widget.Pref", Context.MODE_PRIVATE)
        val response = sharedPreferences.getString("topStocksResponse", null)
        // A missing preference becomes the string "null", which Gson parses to null, so
        // responseJson can be null; items then falls back to an empty list.
        val responseJson = Gson().fromJson(response.toString(), TopStocksResponse::class.java)
        val theme = sharedPreferences.getString("Theme", "whiteTheme")
        val isWhiteTheme = theme == "whiteTheme"
        val statusCode = sharedPreferences.getString("kStatusCode", null) ?: "401"
        val statusNotOk = statusCode != "200"
        println("\nTOP STOCK REMOTE SERVICE CALLED : $statusCode ${Gson().toJson(responseJson)} \n")

        val items = responseJson?.data
        return StockWidgetFactory(
            applicationContext, intent, if(items.isNullOrEmpty()) ArrayList() else items, statusNotOk, isWhiteTheme
        )
    }
}
