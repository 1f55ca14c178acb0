/*
 * Handles the built-in option of the iris device dialog. It clears rdServicePackage so the capture
 * intent carries no package and the system resolves whichever app answers the action. It then
 * unchecks the two other radios, closes the dialog and starts the capture.
 */
package com.ixrotia.egov.esignaar;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

/** The device dialog's built-in choice: the system's iris RD app, the wired options unchecked. */
public final class InbuildRadioClickListener implements View.OnClickListener {
    public final IrisAuthenticationActivity activity;
    public final RadioButton wiredRadio;
    public final RadioButton mantraRadio;
    public final Dialog dialog;

    public InbuildRadioClickListener(IrisAuthenticationActivity activity, RadioButton wiredRadio, RadioButton mantraRadio, Dialog dialog) {
        this.activity = activity;
        this.wiredRadio = wiredRadio;
        this.mantraRadio = mantraRadio;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.rdServicePackage = null;
        wiredRadio.setChecked(false);
        mantraRadio.setChecked(false);
        dialog.dismiss();
        activity.startCapture();
    }
}
