// Stand-in for Play services' com.google.android.gms.location.FusedLocationProviderClient: the
// last known location is the newest fix any of the device's location providers holds (the fused
// provider merges them in the same way); null when none holds one. Without the location
// permission the task fails with a SecurityException, as the library's does.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FusedLocationProviderClient internal constructor(private val context: Context) {

    val lastLocation: Task<Location>
        get() {
            val source = TaskCompletionSource<Location>()
            try {
                val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                source.setResult(lm.allProviders.mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time })
            } catch (e: SecurityException) {
                source.setException(e)
            }
            return source.task
        }
}
