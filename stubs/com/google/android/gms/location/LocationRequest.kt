// Stand-in for Play services' com.google.android.gms.location.LocationRequest: what a location
// client is asked for (priority, interval); only the Builder members the tree calls.
package com.google.android.gms.location

class LocationRequest private constructor(
    val priority: Int,
    val intervalMillis: Long,
    val isWaitForAccurateLocation: Boolean,
) {
    class Builder(private val priority: Int, private val intervalMillis: Long) {
        private var waitForAccurateLocation = true

        fun setWaitForAccurateLocation(waitForAccurateLocation: Boolean): Builder =
            apply { this.waitForAccurateLocation = waitForAccurateLocation }

        fun build(): LocationRequest = LocationRequest(priority, intervalMillis, waitForAccurateLocation)
    }
}
