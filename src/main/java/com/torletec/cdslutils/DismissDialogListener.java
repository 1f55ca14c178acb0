/*
 * Dialog button listener that closes its dialog on any click. The action number fixed at
 * construction picks a switch branch, but every branch calls dismiss on the dialog passed to
 * onClick, and so does the default branch that catches values outside 0 to 9.
 */
package com.torletec.cdslutils;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Read only by the switch in onClick; any int is accepted, and the button id passed to onClick
     * plays no part.
     */
    public final int action;

    public DismissDialogListener(int switchingField) {
        this.action = switchingField;
    }

    @Override
    public final void onClick(DialogInterface dialognya, int id) {
        switch (this.action) {
            case 0:
                dialognya.dismiss();
                break;
            case 1:
                dialognya.dismiss();
                break;
            case 2:
                dialognya.dismiss();
                break;
            case 3:
                dialognya.dismiss();
                break;
            case 4:
                dialognya.dismiss();
                break;
            case 5:
                dialognya.dismiss();
                break;
            case 6:
                dialognya.dismiss();
                break;
            case 7:
                dialognya.dismiss();
                break;
            case 8:
                dialognya.dismiss();
                break;
            case 9:
                dialognya.dismiss();
                break;
            default:
                dialognya.dismiss();
        }
    }
}
