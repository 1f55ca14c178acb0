/*
 * Dismisses the dialog given at construction whenever the view this listener is attached to is
 * clicked.
 */
package com.ixrotia.egov.esignaar;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
