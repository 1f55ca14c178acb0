/*
 * Starts a biometric capture in mode 1 when clicked.
 */
package com.ixrotia.egov.esignaar;

import android.view.View;

public final class BiometricStartClickListener implements View.OnClickListener {
    public final BiometricActivityPieSupport activity;

    public BiometricStartClickListener(BiometricActivityPieSupport biometricActivityPieSupport) {
        this.activity = biometricActivityPieSupport;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BiometricActivityPieSupport biometricActivityPieSupport = this.activity;
        biometricActivityPieSupport.captureMode = 1;
        // The start button is disabled before capture begins, so further taps can't call
        // startCapture again while it stays disabled.
        biometricActivityPieSupport.startButton.setEnabled(false);
        BiometricActivityPieSupport.startCapture(biometricActivityPieSupport);
    }
}
