/*
 * This follows the same flow as WiredRadioClickListener: it writes the package to the activity,
 * closes the dialog and calls startCapture last, so the new package is in place first. Only the
 * Mantra radio is unchecked here.
 */
package com.ixrotia.egov.esignaar;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

/** The device dialog's USB IriShield choice: its RD app (com.iritech.rdservice), the other options unchecked. */
public final class WiredRadioSelectListener implements View.OnClickListener {
    public final IrisAuthenticationActivity activity;
    public final RadioButton mantraRadio;
    public final Dialog dialog;

    public WiredRadioSelectListener(IrisAuthenticationActivity activity, RadioButton mantraRadio, Dialog dialog) {
        this.activity = activity;
        this.mantraRadio = mantraRadio;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.rdServicePackage = "com.iritech.rdservice";
        // No built-in radio is held by this listener, so that option is left as it stands.
        mantraRadio.setChecked(false);
        dialog.dismiss();
        activity.startCapture();
    }
}
