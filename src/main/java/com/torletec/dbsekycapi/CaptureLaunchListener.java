/*
 * Starts the capture step from DBSFingerprintCaptureActivity by launching ECSBioCaptureActivity
 * with extras chosen from the activity's authMode: "2" for a fingerprint device, "3" for iris and
 * "4" for face. Each mode gets its own request code, so the result arriving in the activity's
 * onActivityResult tells which mode was used.
 */
package com.torletec.dbsekycapi;

import android.content.Intent;
import android.view.View;

import com.torletec.rdlibrary.ECSBioCaptureActivity;

public final class CaptureLaunchListener implements View.OnClickListener {
    public final DBSFingerprintCaptureActivity activity;

    public CaptureLaunchListener(DBSFingerprintCaptureActivity dBSFingerprintCaptureActivity) {
        this.activity = dBSFingerprintCaptureActivity;
    }

    @Override
    public final void onClick(View v) {
        String env;
        int reqcode;
        // sessionData must be non-null; "prod" in any letter case selects environment "P", and
        // anything else selects "PP".
        if (this.activity.apiParams.sessionData.equalsIgnoreCase("prod")) {
            env = "P";
        } else {
            env = "PP";
        }

        Intent intent = null;
        if (this.activity.authMode.equals("2")) {
            intent = new Intent(activity, ECSBioCaptureActivity.class);

            intent.putExtra("OPERATION", "K");
            intent.putExtra("DEVICETYPE", "F");
            intent.putExtra("UIDAIENVIRONMENT", env);
            // DE, LR and PFR are sent as false, overriding ECSBioCaptureActivity's defaults of
            // true.
            intent.putExtra("DE", false);
            intent.putExtra("LR", false);
            intent.putExtra("PFR", false);
            intent.putExtra("BTYPE", "2");
            reqcode = 2;
        } else if (this.activity.authMode.equals("3")) {
            intent = new Intent(activity, ECSBioCaptureActivity.class);
            intent.putExtra("OPERATION", "K");
            intent.putExtra("DEVICETYPE", "I");
            intent.putExtra("UIDAIENVIRONMENT", env);
            intent.putExtra("DE", false);
            intent.putExtra("LR", false);
            intent.putExtra("PFR", false);
            intent.putExtra("BCOUNT", "1");
            reqcode = 3;
        } else if (this.activity.authMode.equals("4")) {
            intent = new Intent(activity, ECSBioCaptureActivity.class);
            intent.putExtra("OPERATION", "K");
            intent.putExtra("DEVICETYPE", "FACE");
            intent.putExtra("UIDAIENVIRONMENT", env);
            intent.putExtra("PCOUNT", "1");
            intent.putExtra("BTYPE", "1");
            intent.putExtra("DE", false);
            intent.putExtra("LR", false);
            intent.putExtra("PFR", false);
            reqcode = 111;
        } else {
            // Any other authMode launches nothing.
            return;
        }
        this.activity.startActivityForResult(intent, reqcode);
    }
}
