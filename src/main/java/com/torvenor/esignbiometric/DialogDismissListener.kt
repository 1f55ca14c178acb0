/*
 * Runs the onReady action given by its creator when the dialog it is attached to is dismissed.
 */
package com.torvenor.esignbiometric

import android.content.DialogInterface

class DialogDismissListener(
    private val activity: EsignBiometricActivity,
    private val onReady: () -> Unit
)  : DialogInterface.OnDismissListener {


    override fun onDismiss(dialog: DialogInterface) {
        activity.viewModel
        onReady.invoke()
    }

}
