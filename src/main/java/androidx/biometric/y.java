package androidx.biometric;

import android.content.DialogInterface;

import com.ixrotia.egov.esignaar.OtpCountdownTimer;

/**
 * The eSign screens' dialog button listener (a shrinker-merged class of the app): mode 2 closes
 * the face screen's attempts dialog; mode 4 closes the OTP-sent notice and starts the 30 s resend
 * lock.
 */
public final class y implements DialogInterface.OnClickListener {
    public final Object b;
    public final int mode;

    public y(Object target, int mode) {
        this.b = target;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (mode == 4) {
            new OtpCountdownTimer(2, this).start();
        }
    }
}
