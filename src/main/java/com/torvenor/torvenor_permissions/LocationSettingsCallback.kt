/*
 * Turns the outcome of the device location-settings check into PermissionsActivity's final result.
 * The activity uses one instance as the failure listener of the settings task, and another as the
 * callback of settingsLauncher, so a resolution screen launched from onFailure reports back
 * through onActivityResult. Each path copies permissionResults, adds a "LocationSettings" entry
 * and finishes the activity with success or cancel.
 */
package com.torvenor.torvenor_permissions

import android.app.Activity
import android.content.IntentSender
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.tasks.OnFailureListener

/** Setting callback*/
class LocationSettingsCallback(private val activity: PermissionsActivity): ActivityResultCallback<ActivityResult> , OnFailureListener{
      override fun onActivityResult(result: ActivityResult) {
          // RESULT_OK means the user accepted the settings change on the resolution screen; any
          // other result code counts as a refusal.
          if(result.resultCode == Activity.RESULT_OK) {
              // The entry is added to a copy, so the activity's shared permissionResults map is
              // left unchanged.
              val finalResult = activity.permissionResults.toMutableMap()
              finalResult["LocationSettings"] = true
              activity.finishWithSuccess(finalResult)
          } else {
              val finalResult = activity.permissionResults.toMutableMap()
              finalResult["LocationSettings"] = false
              activity.finishWithCancel(finalResult)
          }
    }

    override fun onFailure(e: Exception) {
        // A resolvable failure launches its resolution (if it carries no intentSender, nothing is
        // launched). Any other failure, e.g. a device without Play services, ends the run canceled
        // with LocationSettings false.
        if (e is com.google.android.gms.common.api.ResolvableApiException) {
            try {
                var intent: IntentSenderRequest? = null
                e.getStatus().resolution?.intentSender?.let {
                    intent = IntentSenderRequest.Builder(it).build()
                }
                intent?.let {
                    activity.settingsLauncher.launch(it)
                }
            } catch (sendException: IntentSender.SendIntentException) {
                // If starting the resolution throws SendIntentException, the run ends as if the
                // user had declined.
                val finalResult = activity.permissionResults.toMutableMap()
                finalResult["LocationSettings"] = false
                activity.finishWithCancel(finalResult)
            }
        } else {
            val finalResult = activity.permissionResults.toMutableMap()
            finalResult["LocationSettings"] = false
            activity.finishWithCancel(finalResult)
        }
    }
}
