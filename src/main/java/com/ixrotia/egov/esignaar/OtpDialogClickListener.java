/*
 * Closes an OTP dialog and starts the matching 30-second countdown. Mode 0 counts a resend and
 * starts the resend wait; any other mode locks the generate button and the input and starts the
 * generate wait.
 */
package com.ixrotia.egov.esignaar;

import android.content.DialogInterface;

public final class OtpDialogClickListener implements DialogInterface.OnClickListener {
    public final OTPActivity activity;
    public final int mode;

    public OtpDialogClickListener(OTPActivity otpActivity, int i) {
        this.mode = i;
        this.activity = otpActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                dialogInterface.dismiss();
                OTPActivity otpActivity = this.activity;
                // Both counters go up once per click. The timer reads them on each tick, and
                // resendCount also decides at the end whether resend comes back.
                otpActivity.resendAttempts++;
                new OtpCountdownTimer(0, this).start();
                otpActivity.resendCount++;
                return;
            default:
                dialogInterface.dismiss();
                OTPActivity oTPActivity2 = this.activity;
                oTPActivity2.generateOtpButton.setEnabled(false);
                oTPActivity2.aadhaarInput.setEnabled(false);
                new OtpCountdownTimer(1, this).start();
                return;
        }
    }
}
