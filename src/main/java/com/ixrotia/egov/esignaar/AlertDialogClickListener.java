/*
 * Dismisses a dialog on a button click; the mode chooses which dialog handle is dismissed and
 * whether outside-touch cancelling is first switched off.
 */
package com.ixrotia.egov.esignaar;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class AlertDialogClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;
    public final int mode;

    public AlertDialogClickListener(AlertDialog alertDialog, int i) {
        this.mode = i;
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Modes 0, 3 and 4 first turn off outside-touch cancelling on the stored dialog and then
        // dismiss the dialog passed to the callback; every other mode dismisses the stored dialog.
        switch (this.mode) {
            case 0:
            case 3:
            case 4:
                this.dialog.setCanceledOnTouchOutside(false);
                dialogInterface.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
