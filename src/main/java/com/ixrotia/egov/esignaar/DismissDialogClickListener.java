/*
 * Closes the dialog supplied at construction on each click, whatever view was clicked.
 */
package com.ixrotia.egov.esignaar;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
