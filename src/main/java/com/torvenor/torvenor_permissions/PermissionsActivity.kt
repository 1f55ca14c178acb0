/*
 * Requests the runtime permissions passed in the "permissions" string-array extra one at a time,
 * then returns their outcomes to the caller as a string extra. onCreate builds pendingPermissions,
 * and requestPermissionAt walks it by permissionIndex. onRequestPermissionsResult records each
 * answer, sometimes after a rationale dialog, and calls requestPermissionAt again. Once the list
 * is exhausted, any false entry ends the activity canceled. Otherwise, if a location permission
 * was involved, the location settings are checked through LocationSettingsCallback, which reads
 * permissionResults and calls finishWithSuccess or finishWithCancel.
 */
package com.torvenor.torvenor_permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/** Permission Activity*/
class PermissionsActivity: AppCompatActivity() {
    /**
     * Position in pendingPermissions of the permission being handled. It only grows, and every
     * path that settles a permission increments it before calling requestPermissionAt again.
     */
    var permissionIndex = 0
    /**
     * Used for every request here; results carrying any other code are ignored in
     * onRequestPermissionsResult.
     */
    private val permissionRequestCode = 101
    private val settingsBuilder = LocationSettingsRequest.Builder()
    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    var settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(),
            LocationSettingsCallback(this)
        )
    private var pendingPermissions: MutableList<String> = mutableListOf()
    /**
     * Maps each permission name to whether it ended granted; LocationSettingsCallback copies it
     * into its final result.
     */
    var permissionResults: HashMap<String, Boolean> = hashMapOf()

    /**
     * Already granted permissions are recorded without a prompt. For example, with [CAMERA,
     * RECORD_AUDIO] and the camera already granted, the index moves from 0 to 1 and only
     * RECORD_AUDIO is requested.
     */
    private fun requestPermissionAt(at: Int) {
        if(pendingPermissions.lastIndex >= at) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    pendingPermissions[at]
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                permissionIndex++
                permissionResults[pendingPermissions[at]] = true
                requestPermissionAt(permissionIndex)
            } else {
                // Only one permission is asked per request, so each result callback normally
                // carries a single entry.
                ActivityCompat.requestPermissions(
                    this,
                    Array(1) { pendingPermissions[at] },
                    permissionRequestCode
                )
            }
        } else {
            // Reached once the index passes the end. With an empty list this happens at once, and
            // the activity finishes with success and "{}".
            var isLocationAsked = permissionResults.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    permissionResults.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)
            var neverAskAgainPermission = mutableListOf<String>()

            // Gathers every permission recorded false, whether it was denied in the system dialog
            // or through the rationale Deny button.
            for (permission in permissionResults) {
                if(!permission.value) {
                    neverAskAgainPermission.add(permission.key)
                }
            }

            if(neverAskAgainPermission.size > 0) {
                var toastMessage = ""

                // The location message is chosen when a location permission was denied. A denial
                // outside location, camera and microphone shows no toast.
                if(neverAskAgainPermission.any { it == Manifest.permission.ACCESS_COARSE_LOCATION || it == Manifest.permission.ACCESS_FINE_LOCATION }) {
                    toastMessage = "Please allow coarse and fine location permission"
                }

                else if(neverAskAgainPermission.contains(Manifest.permission.CAMERA)) {
                    // Camera is tested before microphone, so when both are denied only the camera
                    // message is shown.
                    toastMessage = "Please allow camera permission"
                }

                else if(neverAskAgainPermission.contains(Manifest.permission.RECORD_AUDIO)) {
                    toastMessage = "Please allow microphone permission"
                }

                if(toastMessage.isNotEmpty()) {
                    Toast.makeText(this,toastMessage, Toast.LENGTH_SHORT).show()
                }
                // A partial grant still ends canceled, but the map keeps each outcome so the
                // caller can see which permissions were granted.
                val existingPermissions = permissionResults.toMutableMap()
                finishWithCancel(existingPermissions)
            } else if(isLocationAsked) {
                // Runs only when every recorded permission is true and at least one is a location
                // permission. Success finishes with the map unchanged, and failure goes to
                // LocationSettingsCallback.onFailure.
                val task = LocationServices.getSettingsClient(this).checkLocationSettings(
                    settingsBuilder.addLocationRequest(
                        LocationRequest.Builder(104,60000).apply{
                            setWaitForAccurateLocation(false)
                        }.build()
                    ).build()
                )

                task.addOnSuccessListener {
                    finishWithSuccess(permissionResults.toMutableMap())
                }

                task.addOnFailureListener(LocationSettingsCallback(this))
            } else {
                val existingPermissions = permissionResults.toMutableMap()
                finishWithSuccess(existingPermissions)
            }
        }
    }

    internal fun finishWithCancel(permissions: MutableMap<String,Boolean>){
        val result = Intent()
        // The map is sent in its toString form, for example "{android.permission.CAMERA=true,
        // LocationSettings=false}". finishWithSuccess uses the same "permissions" key and format.
        result.putExtra("permissions",permissions.toString())
        setResult(Activity.RESULT_CANCELED, result)
        finish()
    }

    internal fun finishWithSuccess(permissions: MutableMap<String,Boolean>){
        val result = Intent()
        result.putExtra("permissions",permissions.toString())
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Entries that start with the WebView video or audio capture resource names become CAMERA
        // or RECORD_AUDIO, and any other entry is used as a permission name as it stands.
        // Duplicates stay in the list and are handled again at their own index.
        intent?.extras?.getStringArray("permissions")?.let {
            for (permission in it) {
                if(permission.startsWith("android.webkit.resource.VIDEO_CAPTURE")) {
                    pendingPermissions.add(Manifest.permission.CAMERA)
                } else if(permission.startsWith("android.webkit.resource.AUDIO_CAPTURE")) {
                    pendingPermissions.add(Manifest.permission.RECORD_AUDIO)
                } else {
                    pendingPermissions.add(permission)
                }
            }
        }
        requestPermissionAt(permissionIndex)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            for (i in permissions.indices) {
                val permission = permissions[i]
                val grantResult = grantResults[i]

                // Nothing is recorded on this path yet. Allow re-requests the same permission with
                // the same code, so this method runs again for it. Deny, or cancelling the dialog,
                // records false and moves on.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permission
                    )
                ) {
                    // The variable is declared before the callback so the callback can dismiss the
                    // dialog; it is assigned with the dialog that show() returns.
                    var dialog: AlertDialog? = null
                    val callback = { allowed: Boolean ->
                        dialog?.dismiss()
                        if (allowed) {
                            ActivityCompat.requestPermissions(
                                this,
                                Array(1) { permission },
                                permissionRequestCode
                            )
                        } else {
                            permissionResults[permission] = false
                            permissionIndex++
                            requestPermissionAt(permissionIndex)
                        }
                    }

                    val view = LayoutInflater.from(this).inflate(R.layout.rationale_layout, null)
                    view.findViewById<TextView>(R.id.permissionRationale)!!.text = "This app needs $permission permission to perform some features. Allow?"
                    val allowButton = view.findViewById<Button>(R.id.buttonAllow)!!
                    val denyButton = view.findViewById<Button>(R.id.buttonDeny)!!

                    // Index 0 equals DEFAULT_CODE, so Allow reports true; index 1 reports false.
                    allowButton.setOnClickListener(RationaleClickListener(callback,0))
                    denyButton.setOnClickListener(RationaleClickListener(callback,1))

                    dialog = AlertDialog.Builder(this).also { builder ->
                        builder.setView(view)
                        builder.setTitle("Permissions request")
                        builder.setOnCancelListener { callback(false) }
                    }.run {
                        show()
                    }
                } else {
                    // Without a rationale, the system answer is stored directly: granted becomes
                    // true, and any other result becomes false.
                    permissionResults[permission] = grantResult == PackageManager.PERMISSION_GRANTED
                    permissionIndex++
                    requestPermissionAt(permissionIndex)
                }
            }
        }
    }

    companion object {
    /**
     * The responseIndex that RationaleClickListener treats as Allow.
     */
    const val DEFAULT_CODE = 0
    }
}
