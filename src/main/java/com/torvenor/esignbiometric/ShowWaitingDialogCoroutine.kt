/*
 * Builds a dialog from the waiting layout, keeps it in the activity's progressDialog, attaches a
 * DialogDismissListener carrying the given function and shows it, then sets checkOnResume and the
 * environment on the activity.
 */
package com.torvenor.esignbiometric

import androidx.appcompat.app.AlertDialog
import `in`.torvenor.sdk.gateway.enums.TorvenorEnvironment

internal class ShowWaitingDialogCoroutine(
    private val activity: EsignBiometricActivity, private val environment: TorvenorEnvironment,
    private val function: () -> Unit
) {
    fun showWaitingDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setView(R.layout.dialog_for_waiting)

        // The dialog is stored before the listener is attached, so the safe calls below act on
        // this new instance.
        activity.progressDialog = builder.create()

        activity.progressDialog?.setOnDismissListener(
            DialogDismissListener(
                activity = activity,
                onReady = function
            )
        )

        activity.progressDialog?.show()
        activity.checkOnResume = true
        activity.environment = environment
    }
}
