/*
 * Toggles the OTP field between masked and plain text on click, using otpVisibility on the
 * watcher's activity as the state flag.
 */
package com.ixrotia.egov.esignaar;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class PasswordVisibilityClickListener implements View.OnClickListener {
    public final OtpTextWatcher watcher;

    public PasswordVisibilityClickListener(OtpTextWatcher otpTextWatcher) {
        this.watcher = otpTextWatcher;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        OTPActivity otpActivity = this.watcher.activity;
        int i = otpActivity.otpVisibility;
        OTPActivity oTPActivity2 = this.watcher.activity;
        // 1 means the text is shown, so it masks the field and stores 0; 0 unmasks it and stores
        // 1; any other value leaves both the field and the flag unchanged.
        if (i == 1) {
            otpActivity.otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oTPActivity2.otpVisibility = 0;
        } else if (i == 0) {
            otpActivity.otpInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            oTPActivity2.otpVisibility = 1;
        }
    }
}
