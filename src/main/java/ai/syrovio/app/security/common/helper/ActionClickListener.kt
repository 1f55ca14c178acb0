/*
 * Routes one click to one of three actions chosen by the integer `from`. With 0, `any` is treated
 * as PermissionDetails and `info` as AppBlockList, and a settings or app screen is opened
 * depending on the permission type string. With 1, the AlertDialog in `info` goes to
 * ScanManager.yes. Any other value passes the ThreatInfo vulnerability code to b.S and dismisses
 * the dialog. The casts throw ClassCastException when `any` and `info` do not match the chosen
 * `from`.
 */
package ai.syrovio.app.security.common.helper

import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.main.scan.ScanManager
import ai.syrovio.app.security.shouldnotobfuscated.dto.PermissionDetails
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View

/**
 * The three constructor values are fixed, so one listener instance always takes the same branch on
 * every click, and the caller must supply the types that branch casts to.
 */
class ActionClickListener(
    val from: Int,
    val any: Any,
    val info: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (from) {
            0 -> {
                val permissionDetails = any as PermissionDetails
                val appBlockList = info as AppBlockList
                // typeOfPermission must be non-null here, and each else-if asserts it again; a
                // type string matching none of the four values does nothing.
                if (permissionDetails.typeOfPermission!! == "isAnyInstalledAppHaveAccessibilityPermission") {
                    // The accessibility and device-admin screens open only when
                    // isDebugModeEnable() is false, and appPackageName must then be non-null or
                    // `!!` throws.
                    if (!ScanHelper.isDebugModeEnable())
                        appBlockList.openSettings(
                            Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                            permissionDetails.appPackageName!!
                        )
                } else if (permissionDetails.typeOfPermission!! == "AppBlockListing") {
                    // Unlike the two settings branches, this branch and the screen-mirroring
                    // branch skip a null package name silently and apply no debug check.
                    permissionDetails.appPackageName?.let {
                        appBlockList.openAppDetails(
                            androidx.datastore.preferences.b.y(), it
                        )
                    }
                } else if (permissionDetails.typeOfPermission!! == "detectScreenMirroring") {
                    permissionDetails.appPackageName?.let {
                        appBlockList.openAppDetails(
                            androidx.datastore.preferences.b.y(), it
                        )
                    }
                } else if (permissionDetails.typeOfPermission!! == "isAdminPermissionEnable") {
                    // Uses an explicit component for the system settings device-admin activity
                    // instead of an intent action.
                    if (!ScanHelper.isDebugModeEnable()) {
                        appBlockList.openSettings(
                            Intent()
                                .setComponent(
                                    ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.DeviceAdminSettings"
                                    )
                                ),
                            permissionDetails.appPackageName!!
                        )
                    }
                }
            }

            // The dialog itself is handed to yes(); unlike the default branch, this listener does
            // not dismiss it.
            1 -> {
                (any as ScanManager).yes(info as AlertDialog)
            }

            else -> {
                val threatInfo = any as ThreatInfo
                val dialog = info as AlertDialog
                // vulnerabilityCode must be non-null, and the dialog is dismissed only after b.S
                // returns, so an exception there leaves it showing.
                androidx.datastore.preferences.b.S(threatInfo.vulnerabilityCode!!)
                dialog.dismiss()
            }
        }
    }
}
