// Stand-in for Play services' com.google.android.gms.location.LocationSettingsRequest: the
// location requests whose device settings are to be checked.
package com.google.android.gms.location

class LocationSettingsRequest private constructor(val locationRequests: List<LocationRequest>) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()

        fun addLocationRequest(request: LocationRequest): Builder = apply { requests.add(request) }

        fun build(): LocationSettingsRequest = LocationSettingsRequest(requests.toList())
    }
}

/** The answer of a settings check that passed. */
class LocationSettingsResponse internal constructor()
