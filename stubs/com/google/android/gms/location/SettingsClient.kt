// Stand-in for Play services' com.google.android.gms.location.SettingsClient. This machine has no
// Play services, so every check fails as it does on a device without them: an ApiException with
// status API_UNAVAILABLE (17), which carries no resolution.
package com.google.android.gms.location

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SettingsClient internal constructor() {
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        Tasks.forException(ApiException(Status(17, "API_UNAVAILABLE: Play services are not available", null)))
}
