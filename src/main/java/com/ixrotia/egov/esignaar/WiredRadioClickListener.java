/*
 * A click writes the IriShield RD package into the activity's rdServicePackage, clears the
 * built-in and Mantra radios, and closes the dialog. It calls startCapture last, so the package is
 * already set when capture begins.
 */
package com.ixrotia.egov.esignaar;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

/** The device dialog's USB IriShield choice: its RD app (com.iritech.rdservice), the other options unchecked. */
public final class WiredRadioClickListener implements View.OnClickListener {
    public final IrisAuthenticationActivity activity;
    public final RadioButton inbuildRadio;
    public final RadioButton mantraRadio;
    public final Dialog dialog;

    public WiredRadioClickListener(IrisAuthenticationActivity activity, RadioButton inbuildRadio, RadioButton mantraRadio, Dialog dialog) {
        this.activity = activity;
        this.inbuildRadio = inbuildRadio;
        this.mantraRadio = mantraRadio;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.rdServicePackage = "com.iritech.rdservice";
        // Both other choices are unchecked explicitly, which leaves this radio as the only one
        // checked.
        inbuildRadio.setChecked(false);
        mantraRadio.setChecked(false);
        dialog.dismiss();
        activity.startCapture();
    }
}
