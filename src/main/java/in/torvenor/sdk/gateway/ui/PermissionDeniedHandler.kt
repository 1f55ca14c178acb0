package `in`.torvenor.sdk.gateway.ui

import androidx.activity.result.ActivityResult

import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode

import kotlinx.coroutines.delay

/**
 * A utility class responsible for handling the scenario where required permissions are denied by the user
 * within the context of the [WebviewFragment].
 *
 * This class encapsulates the logic to close the fragment with a permissions error.
 */
class PermissionDeniedHandler(
    private val fragment: WebviewFragment,
    private val result: ActivityResult
) {

    /**
     * Handles the case where required permissions have been denied by the user.
     *
     * This suspend function is invoked when the user has denied permissions required for certain functionalities.
     * It performs the following actions:
     * - Waits for two seconds.
     * - Closes the fragment with an error indicating that required permissions are not granted.
     *   The error includes the "permissions" extra of the result data, if present.
     */
    suspend fun invoke() {
        // 2000 ms pause. If the calling coroutine is cancelled here, close never runs and
        // isAwaitingPermissionsResponse stays set.
        delay(2000)
        // The last argument is null when the result has no data or no "permissions" extra.
        fragment.close(
            TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode,
            TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message,
            TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
            result.data?.getStringExtra("permissions")
        )
        // The flag is cleared only after close returns.
        fragment.isAwaitingPermissionsResponse = false
    }
}
