/*
 * Starts fingerprint capture when the capture button is tapped, picking the route from the
 * activity's deviceModel. For SUNMI P2 or PAX, ignoring case, it sends a capture intent with PID
 * options to an RD service and expects the reply in the activity under request code 1. Any other
 * model is upper-cased in place and passed to launchRdService with a package name, either because
 * it matches a listed model or because rdServiceType is 2; otherwise the click does nothing.
 */
package com.ixrotia.egov.esignaar;

import android.content.Intent;
import android.view.View;

public final class CaptureButtonClickListener implements View.OnClickListener {
    /**
     * Every click reads and changes this activity's fields; deviceModel must be non-null or the
     * first comparison throws.
     */
    public final WithoutOTGSupportBiometricActivity activity;

    public CaptureButtonClickListener(WithoutOTGSupportBiometricActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        WithoutOTGSupportBiometricActivity withoutOTGSupportBiometricActivity = this.activity;
        if (withoutOTGSupportBiometricActivity.deviceModel.equalsIgnoreCase("SUNMI P2") || withoutOTGSupportBiometricActivity.deviceModel.equalsIgnoreCase("PAX")) {
            String by = withoutOTGSupportBiometricActivity.selectedDevice;
            // A selectedDevice of exactly "0" means no device was picked from the dropdown; null
            // counts as picked and goes on to capture.
            if (by == null || !by.equals("0")) {
                try {
                    Intent in = new Intent();
                    in.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    String str = WithoutOTGSupportBiometricActivity.sharedPidOptions;
                    // Once the static sharedPidOptions is set it wins; on the first capture it is
                    // seeded from this activity's pidOptions, so later instances reuse those
                    // options.
                    if (str != null) {
                        withoutOTGSupportBiometricActivity.pidOptions = str;
                    }
                    if (str == null) {
                        WithoutOTGSupportBiometricActivity.sharedPidOptions = withoutOTGSupportBiometricActivity.pidOptions;
                    }
                    in.putExtra("PID_OPTIONS", WithoutOTGSupportBiometricActivity.sharedPidOptions);
                    withoutOTGSupportBiometricActivity.startActivityForResult(in, 1);
                } catch (Throwable th) {
                    // Any failure, such as no app handling the capture action, ends in an alert
                    // instead of a crash.
                    th.printStackTrace();
                    withoutOTGSupportBiometricActivity.showAlert("Unable to start fingerprint capture. Please install the RD Service app for your device.");
                }
            } else {
                withoutOTGSupportBiometricActivity.showAlert("Please select Device from Dropdown");
            }
        } else {
            String EMT = withoutOTGSupportBiometricActivity.deviceModel.toUpperCase();
            withoutOTGSupportBiometricActivity.deviceModel = EMT;
            // The model is upper-cased above, so it is matched against upper-case names.
            if (EMT != null && (withoutOTGSupportBiometricActivity.deviceModel.contains("FREEDOM ABB-100-NIR") || withoutOTGSupportBiometricActivity.deviceModel.contains("BIZZPOS WHQ2(WIZARHAND Q2)") || withoutOTGSupportBiometricActivity.deviceModel.contains("WIZARPOS Q2") || withoutOTGSupportBiometricActivity.deviceModel.contains("WIZARHAND_Q1"))) {
                withoutOTGSupportBiometricActivity.launchRdService("com.digitsecure.lmrdservice");
            } else if (withoutOTGSupportBiometricActivity.rdServiceType == 2) {
                withoutOTGSupportBiometricActivity.launchRdService("com.evolute.rdservice");
            }
        }
    }
}
