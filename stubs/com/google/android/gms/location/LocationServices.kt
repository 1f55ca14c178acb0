// Stand-in for Play services' com.google.android.gms.location.LocationServices
// (play-services-location): the entry point to the fused location provider.
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
        FusedLocationProviderClient(activity.applicationContext)

    @JvmStatic
    fun getSettingsClient(activity: Activity): SettingsClient = SettingsClient()

    @JvmStatic
    fun getSettingsClient(context: android.content.Context): SettingsClient = SettingsClient()
}
