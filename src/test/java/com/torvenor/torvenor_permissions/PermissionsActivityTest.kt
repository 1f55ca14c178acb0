/*
 * Starts the permissions activity with a permissions array extra and answers its runtime request
 * directly through onRequestPermissionsResult with request code 101. The outcome is read from the
 * activity's finishing state and result code, and from the permissions string extra, which is the
 * text form of a map from names to true or false. The latest toast and, on the rationale path, the
 * latest dialog are checked too. Permissions granted or denied on the shadow application before
 * start model what the system already holds.
 */
package com.torvenor.torvenor_permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** PermissionsActivity as the SDK's fragments start it: permissions in, results out as a string extra. */
@RunWith(RobolectricTestRunner::class)
class PermissionsActivityTest {

    /**
     * The vararg is spread into a String array for the permissions extra.
     */
    private fun start(vararg permissions: String): PermissionsActivity =
        Robolectric.buildActivity(
            PermissionsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PermissionsActivity::class.java).putExtra("permissions", arrayOf(*permissions)),
        ).setup().get()

    /**
     * Delivers a single denial under request code 101, in place of the system dialog's answer.
     */
    private fun deny(activity: PermissionsActivity, permission: String) =
        activity.onRequestPermissionsResult(101, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))

    /** The microphone is asked for and denied where the system would show its rationale: the rationale dialog opens. */
    private fun denyWithRationale(): PermissionsActivity {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = start(Manifest.permission.RECORD_AUDIO)
        // The rationale flag is set after start but before the denial, so it is in place when the
        // activity handles the result.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        deny(activity, Manifest.permission.RECORD_AUDIO)
        return activity
    }

    @Test
    fun aDeniedCameraComesBackInTheResultExtra() {
        // The gateway's web view asks for the camera under WebKit's resource name.
        val activity = start("android.webkit.resource.VIDEO_CAPTURE")
        // The request actually made asks for exactly one permission, CAMERA, so the WebKit
        // resource name has been translated.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        deny(activity, Manifest.permission.CAMERA)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // A single denial is enough to finish the activity with RESULT_CANCELED.
        assertEquals("{android.permission.CAMERA=false}", shadowOf(activity).resultIntent.getStringExtra("permissions"))
        assertEquals("Please allow camera permission", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withLocationGrantedTheToastNamesTheDeniedCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = start(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)

        deny(activity, Manifest.permission.CAMERA)

        val results = shadowOf(activity).resultIntent.getStringExtra("permissions")!!
        // The order of entries in the string is not checked, only that the granted entry and the
        // denied entry both appear.
        assertTrue(results.contains("android.permission.ACCESS_FINE_LOCATION=true"))
        assertTrue(results.contains("android.permission.CAMERA=false"))
        assertEquals("Please allow camera permission", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantedLocationWithoutPlayServicesEndsWithLocationSettingsFalse() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = start(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Nothing is denied here. Idling alone lets the activity finish, and the result still
        // gains a LocationSettings=false entry and carries RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(
            "{android.permission.ACCESS_COARSE_LOCATION=true, LocationSettings=false}",
            shadowOf(activity).resultIntent.getStringExtra("permissions"),
        )
    }

    @Test
    fun denyOnTheRationaleDialogClosesItAndRecordsTheDenial() {
        val activity = denyWithRationale()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The deny button is looked up by id in the dialog's own view.
        dialog.findViewById<Button>(R.id.buttonDeny)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertEquals("{android.permission.RECORD_AUDIO=false}", shadowOf(activity).resultIntent.getStringExtra("permissions"))
    }

    @Test
    fun cancellingTheRationaleDialogFinishesWithTheDenialRecorded() {
        val activity = denyWithRationale()
        // Back on the dialog cancels it, and the activity finishes with the same denial recorded.
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals("{android.permission.RECORD_AUDIO=false}", shadowOf(activity).resultIntent.getStringExtra("permissions"))
    }
}
