/*
 * Button handler for dialogs on the biometric screen: it toggles the capture and submit buttons
 * according to a mode fixed at construction, then dismisses the dialog, ignoring which button was
 * pressed.
 */
package com.ixrotia.egov.esignaar;

import android.content.DialogInterface;

public final class WithoutOTGSupportDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 has its own branch; 1, -1 or any other value takes the default path.
     */
    public final int mode;
    public final WithoutOTGSupportBiometricActivity activity;

    public WithoutOTGSupportDialogClickListener(WithoutOTGSupportBiometricActivity activity2, int mode2) {
        this.mode = mode2;
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 disables capture; any other mode re-enables capture and disables submit.
        switch (this.mode) {
            case 0:
                this.activity.captureButton.setEnabled(false);
                dialog.dismiss();
                return;
            default:
                WithoutOTGSupportBiometricActivity biometricActivity = this.activity;
                biometricActivity.captureButton.setEnabled(true);
                biometricActivity.submitButton.setEnabled(false);
                dialog.dismiss();
                return;
        }
    }
}
